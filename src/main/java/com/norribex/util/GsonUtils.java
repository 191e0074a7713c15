package com.norribex.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * json 与 bean 之间的转换
 */
public class GsonUtils {

    private static Gson gson = new Gson();

    public static <T> T gsonToBean(String gsonString, Class<T> cls) {
        return gson.fromJson(gsonString, cls);
    }

    /**
     * json 数组转成 cls 对象的 List
     */
    public static <T> List<T> gsonToList(String gsonString, Class<T> cls) {
        return gson.fromJson(gsonString, TypeToken.getParameterized(List.class, cls).getType());
    }
}

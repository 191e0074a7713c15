package com.norribex.setting;

import com.norribex.bean.ThirdBean;
import com.norribex.bean.UserBean;
import com.norribex.util.ToolUtil;

import org.litepal.crud.DataSupport;

/**
 * 当前登录用户的信息（内存中）
 */
public class GlobleUserInfo {

    private static GlobleUserInfo instance;

    private UserBean bean;//当前登录的用户
    /**
     * 登录后要打开的界面：0 无，1 账户管理，2 用户信息
     */
    private int type;
    private int loginType;//登录类型，ToolUtil.TYPE_*

    private GlobleUserInfo() {
    }

    public static synchronized GlobleUserInfo getInstance() {
        if (instance == null) {
            instance = new GlobleUserInfo();
        }
        return instance;
    }

    public UserBean getBean() {
        return bean;
    }

    public void setBean(UserBean bean) {
        this.bean = bean;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    /**
     * 当前用户绑定的微博，没有绑定返回null
     */
    public ThirdBean getWb() {
        return getThird(ToolUtil.TYPE_SINA);
    }

    /**
     * 当前用户绑定的微信，没有绑定返回null
     */
    public ThirdBean getWx() {
        return getThird(ToolUtil.TYPE_WX);
    }

    private ThirdBean getThird(int type) {
        return DataSupport.where("user_id=? and loginType=?", bean.getUser_id(), String.valueOf(type)).findFirst(ThirdBean.class);
    }

    /**
     * 退出登录时清空
     */
    public void reset() {
        bean = null;
        type = 0;
        loginType = 0;
    }
}

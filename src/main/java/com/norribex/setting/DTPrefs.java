/*
 * Keeps the logged-in user's id, account, password, login type and online-login flag in
 * SharedPreferences through one shared instance built on PrefsClassBase. init must be called with
 * a Context before any save or read. reset ends the session by overwriting every key.
 */
package com.norribex.setting;

import android.content.Context;

public class DTPrefs extends PrefsClassBase {

    // 注册的用户ID
    private final String USER_ID = "user_id";
    // 用户的账号
    private final String ACCOUNT = "account";
    // 用户登录密码
    private final String PASSWORD = "password";
    // 登录类型
    private final String LOGINTYPE = "logintype";
    //是否有在线登录过
    private final String ISLOGIN = "islogin";

    private static DTPrefs instance;

    private DTPrefs() {
    }

    /**
     * Synchronized on the class, so concurrent first calls still create only one instance.
     */
    public static synchronized DTPrefs getInstance() {
        if (instance == null) {
            synchronized (DTPrefs.class) {
                if (instance == null) {
                    instance = new DTPrefs();
                }
            }
        }
        return instance;
    }

    public void init(Context contxt) {
        Init(contxt);
    }

    public void saveUserId(String userId) {
        saveString(USER_ID, userId);
    }

    public String getUserId() {
        return readString(USER_ID);
    }
    public void saveAccount(String account) {
        saveString(ACCOUNT, account);
    }

    public String getAccount() {
        return readString(ACCOUNT);
    }
    public void savePassword(String password) {
        saveString(PASSWORD, password);
    }

    public String getPassword() {
        return readString(PASSWORD);
    }


    public void saveLoginType(int loginType) {
        saveInt(LOGINTYPE, loginType);
    }

    public int getLoginType() {
        // Returns 0 when no login type has been stored, the same value reset writes.
        return readInt(LOGINTYPE);
    }

    public void saveIsLogin(boolean isLogin) {
        saveBoolean(ISLOGIN, isLogin);
    }

    public boolean getIsLogin() {
        return readBoolean(ISLOGIN, false);
    }

    /**
     * Strings are saved as null rather than removed; on Android, putString with null removes the
     * key. After that, getUserId and the other string getters return an empty string, the
     * readString default, provided init has run.
     */
    public void reset() {
        saveIsLogin(false);
        savePassword(null);
        saveLoginType(0);
        saveUserId(null);
        saveAccount(null);

    }

}

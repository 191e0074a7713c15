/*
 * Runs once at process start, before any activity, and prepares the settings, the database and the
 * restored user.
 */
package com.norribex.dt_96;

import android.app.Application;

import com.norribex.database.CemDb;
import com.norribex.setting.DTPrefs;
import com.norribex.setting.GlobleUserInfo;

import org.litepal.LitePal;

/**
 * 应用入口：初始化设置与数据库，恢复上次登录的用户
 */
public class DTApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // The prefs must be ready before getIsLogin is read below.
        DTPrefs.getInstance().init(this);
        // LitePal must be initialized before CemDb reads the saved user.
        LitePal.initialize(this);
        //本地有登录用户时，恢复全局用户信息
        if (DTPrefs.getInstance().getIsLogin()) {
            // Restores the global user from the database row for the saved user id, then the saved
            // login type.
            GlobleUserInfo.getInstance().setBean(CemDb.getDb().getUserBean(DTPrefs.getInstance().getUserId()));
            GlobleUserInfo.getInstance().setLoginType(DTPrefs.getInstance().getLoginType());
        }
    }
}

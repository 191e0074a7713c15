package com.norribex.dt_96;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import com.norribex.bean.UserBean;
import com.norribex.setting.GlobleUserInfo;
import devicecloud.ApiServer;
import org.robolectric.RuntimeEnvironment;

/** Test support: registers or logs in a user through the app's own screens, as a user would. */
public final class Accounts {
    private Accounts() {
    }

    /**
     * Login screen → register → mobile → SMS code (read from the stand-in server) → nickname "user" + last 4 digits,
     * password (default sex) → logged in. Returns the logged-in user; the MainActivity start it asks for is taken off the queue.
     */
    public static UserBean registerAndLogin(String mobile, String password) {
        LoginActivity login = Screens.open(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        Screens.click(login, R.id.login_register);
        RegisterOrForgetActivity reg = Screens.next(RegisterOrForgetActivity.class);
        type(reg, R.id.register_account, mobile);
        Screens.click(reg, R.id.register_commit);
        Screens.waitFor(() -> ApiServer.get().codeFor(mobile) != null);
        type(reg, R.id.register_check_code, ApiServer.get().codeFor(mobile));
        Screens.click(reg, R.id.register_commit);
        RegisterActivity profile = Screens.next(RegisterActivity.class);
        type(profile, R.id.register_nickname, "user" + mobile.substring(mobile.length() - 4));
        type(profile, R.id.register_password, password);
        Screens.click(profile, R.id.register_complete);
        Screens.take(MainActivity.class);
        return GlobleUserInfo.getInstance().getBean();
    }

    /** Mobile and password on the login screen; returns the logged-in user and takes the MainActivity start off the queue. */
    public static UserBean login(String mobile, String password) {
        LoginActivity login = Screens.open(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        type(login, R.id.login_account, mobile);
        type(login, R.id.login_password, password);
        Screens.click(login, R.id.login_commit);
        Screens.take(MainActivity.class);
        return GlobleUserInfo.getInstance().getBean();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}

package com.norribex.dt_96;

import static com.norribex.dt_96.Accounts.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.norribex.bean.UserBean;
import com.norribex.database.CemDb;
import com.norribex.setting.DTPrefs;
import com.norribex.setting.GlobleUserInfo;
import com.norribex.util.BitmapUtil;
import com.norribex.util.ToolUtil;
import devicecloud.ApiServer;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private static final String MOBILE = "13800001111";
    private ApiServer server;

    @Before
    public void setUp() {
        server = Screens.fresh();
    }

    @After
    public void tearDown() {
        Screens.closeAll();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static View measureView(MainActivity main, int id) {
        return main.getSupportFragmentManager().findFragmentByTag("MeasureFragment").getView().findViewById(id);
    }

    /** MainActivity is singleTask: a start of it reaches the running one as a new intent. */
    private static void toMain(MainActivity main) {
        main.onNewIntent(Screens.take(MainActivity.class));
        Screens.settle(200);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** What AccountActivity's logout leaves behind, without going through it. */
    private static void loggedOut() {
        DTPrefs.getInstance().reset();
        GlobleUserInfo.getInstance().reset();
    }

    /** The screen opened from the account screen for a result, finished with its result handed back. */
    private static void answer(AccountActivity account, Activity from, Intent request) {
        Screens.waitFor(from::isFinishing);
        shadowOf(account).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** As after a restart of the app: the Application restores the user from the prefs and the database. */
    private static UserBean restart() {
        GlobleUserInfo.getInstance().reset();
        CemDb.getDb().closeDb();
        RuntimeEnvironment.getApplication().onCreate();
        return GlobleUserInfo.getInstance().getBean();
    }

    private static AccountActivity accountFromDrawer(MainActivity main) {
        Screens.click(main, R.id.id_left_account_tv);
        return Screens.next(AccountActivity.class);
    }

    @Test
    public void registerByPhoneFromDrawerLogsInAndDrawerShowsUser() {
        MainActivity main = Screens.launch();
        Screens.click(main, R.id.id_left_account_tv);
        LoginActivity login = Screens.next(LoginActivity.class);
        Screens.click(login, R.id.login_register);
        RegisterOrForgetActivity reg = Screens.next(RegisterOrForgetActivity.class);
        Screens.click(reg, R.id.register_commit);
        assertEquals("请输入手机号！", toast());

        type(reg, R.id.register_account, MOBILE);
        Screens.click(reg, R.id.register_commit);
        Screens.waitFor(() -> server.codeFor(MOBILE) != null);
        type(reg, R.id.register_check_code, server.codeFor(MOBILE) + "9");
        Screens.click(reg, R.id.register_commit);
        Screens.waitFor(() -> "验证码错误".equals(toast()));
        type(reg, R.id.register_check_code, server.codeFor(MOBILE));
        Screens.click(reg, R.id.register_commit);

        RegisterActivity profile = Screens.next(RegisterActivity.class);
        Screens.click(profile, R.id.register_complete);
        assertEquals("请输入昵称", toast());
        type(profile, R.id.register_nickname, "Lin");
        type(profile, R.id.register_password, "12345");
        Screens.click(profile, R.id.register_complete);
        assertEquals("密码不能少于6位", toast());
        type(profile, R.id.register_password, "secret1");
        Screens.click(profile, R.id.register_gender_bt);
        Screens.click(profile, R.id.register_complete);
        toMain(main);

        assertTrue(DTPrefs.getInstance().getIsLogin());
        assertEquals(View.GONE, measureView(main, R.id.measure_unlogin).getVisibility());
        Screens.click(main, R.id.id_left_icon);
        UserInfoActivity info = Screens.next(UserInfoActivity.class);
        UserBean shown = (UserBean) info.getIntent().getSerializableExtra("user");
        assertEquals("Lin", shown.getNickname());
        assertEquals(MOBILE, shown.getMobile());
    }

    @Test
    public void logoutReachesServerAndClearsUserThenMeasurePageLogsIn() {
        String id = Accounts.registerAndLogin(MOBILE, "secret1").getUser_id();
        MainActivity main = Screens.launch();
        Screens.click(accountFromDrawer(main), R.id.account_unlogin);
        Screens.waitFor(() -> server.logouts().contains(id));
        toMain(main);
        assertFalse(DTPrefs.getInstance().getIsLogin());
        assertFalse(ToolUtil.checkString(DTPrefs.getInstance().getUserId()));
        assertNull(GlobleUserInfo.getInstance().getBean());
        assertEquals(View.VISIBLE, measureView(main, R.id.measure_unlogin).getVisibility());

        measureView(main, R.id.measure_unlogin).performClick();
        LoginActivity login = Screens.next(LoginActivity.class);
        type(login, R.id.login_account, MOBILE);
        Screens.click(login, R.id.login_commit);
        assertEquals("请输入密码！", toast());
        type(login, R.id.login_password, "secret2");
        Screens.click(login, R.id.login_commit);
        Screens.waitFor(() -> "密码错误".equals(toast()));
        type(login, R.id.login_password, "secret1");
        Screens.click(login, R.id.login_commit);
        toMain(main);
        assertEquals(id, GlobleUserInfo.getInstance().getBean().getUser_id());
        assertEquals(View.GONE, measureView(main, R.id.measure_unlogin).getVisibility());
    }

    @Test
    public void forgotPasswordSendsNewPasswordToRegisteredMobile() {
        Accounts.registerAndLogin(MOBILE, "secret1");
        loggedOut();
        LoginActivity login = Screens.open(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        Screens.click(login, R.id.login_forget);
        RegisterOrForgetActivity forget = Screens.next(RegisterOrForgetActivity.class);
        type(forget, R.id.register_account, "13800009999");
        Screens.click(forget, R.id.register_commit);
        Screens.waitFor(() -> "该手机号未注册".equals(toast()));
        type(forget, R.id.register_account, MOBILE);
        Screens.click(forget, R.id.register_commit);
        Screens.waitFor(forget::isFinishing);
        assertEquals(MOBILE, Accounts.login(MOBILE, server.newPasswordFor(MOBILE)).getMobile());
    }

    @Test
    public void accountChangesNicknameAndPassword() {
        Accounts.registerAndLogin(MOBILE, "secret1");
        AccountActivity account = accountFromDrawer(Screens.launch());
        Screens.click(account, R.id.account_nickname_ll);
        Intent request = Screens.take(RegisterOrForgetActivity.class);
        RegisterOrForgetActivity nick = Screens.open(RegisterOrForgetActivity.class, request);
        type(nick, R.id.register_account, "");
        Screens.click(nick, R.id.register_commit);
        assertEquals("昵称不能为空！", toast());
        type(nick, R.id.register_account, "Mei");
        Screens.click(nick, R.id.register_commit);
        answer(account, nick, request);
        assertEquals("Mei", text(account, R.id.account_nickname_tv));
        assertEquals("Mei", restart().getNickname());

        Screens.click(account, R.id.account_password_ll);
        RegisterOrForgetActivity pw = Screens.next(RegisterOrForgetActivity.class);
        Screens.click(pw, R.id.register_commit);
        assertEquals("原密码不能为空！", toast());
        type(pw, R.id.register_original_password, "secret9");
        Screens.click(pw, R.id.register_commit);
        assertEquals("原密码输入错误！", toast());
        type(pw, R.id.register_original_password, "secret1");
        type(pw, R.id.register_current_password, "12345");
        Screens.click(pw, R.id.register_commit);
        assertEquals("新密码不能少于6位数！", toast());
        type(pw, R.id.register_current_password, "secret2");
        Screens.click(pw, R.id.register_commit);
        Screens.waitFor(pw::isFinishing);
        assertEquals("Mei", Accounts.login(MOBILE, "secret2").getNickname());
    }

    @Test
    public void accountChangesMobileWithResentCode() {
        Accounts.registerAndLogin(MOBILE, "secret1");
        AccountActivity account = accountFromDrawer(Screens.launch());
        Screens.click(account, R.id.account_phone_ll);
        Intent request = Screens.take(RegisterOrForgetActivity.class);
        RegisterOrForgetActivity mob = Screens.open(RegisterOrForgetActivity.class, request);
        Screens.waitFor(() -> text(mob, R.id.register_check_tv).endsWith("秒后过期"));
        String first = server.codeFor(MOBILE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(130));
        assertEquals("重新获取", text(mob, R.id.register_check_tv));
        Screens.click(mob, R.id.register_check_tv);
        Screens.waitFor(() -> !first.equals(server.codeFor(MOBILE)));
        type(mob, R.id.register_check_code, server.codeFor(MOBILE));
        Screens.click(mob, R.id.register_commit);
        Screens.waitFor(() -> mob.findViewById(R.id.register_account).getVisibility() == View.VISIBLE);
        type(mob, R.id.register_account, "1390000");
        Screens.click(mob, R.id.register_commit);
        assertEquals("手机号输入错误！", toast());
        type(mob, R.id.register_account, "13900002222");
        Screens.click(mob, R.id.register_commit);
        answer(account, mob, request);
        assertEquals("13900002222", text(account, R.id.account_phone_tv));
        assertEquals("13900002222", restart().getMobile());
        assertEquals("13900002222", Accounts.login("13900002222", "secret1").getMobile());
    }

    @Test
    public void cameraResultUploadsAvatarAndDrawerIconFollows() throws Exception {
        Accounts.registerAndLogin(MOBILE, "secret1");
        MainActivity main = Screens.launch();
        ImageView drawerIcon = main.findViewById(R.id.id_left_icon);
        AccountActivity account = accountFromDrawer(main);
        Screens.click(account, R.id.account_icon_ll);
        TextView camera = Screens.findByType(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class);
        assertEquals("拍照", camera.getText().toString());
        camera.performClick();
        Intent capture = shadowOf(account).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        try (OutputStream out = new FileOutputStream(BitmapUtil.getRealFilePath(account, "DT_96/userIcon", "userIcon.jpg"))) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(account).receiveResult(capture, Activity.RESULT_OK, null);
        Screens.waitFor(() -> ToolUtil.checkString(GlobleUserInfo.getInstance().getBean().getIcon_small()));
        assertTrue(GlobleUserInfo.getInstance().getBean().getIcon_small().startsWith(ApiServer.BASE_URL));
        assertEquals(View.VISIBLE, account.findViewById(R.id.account_icon_imv).getVisibility());
        Screens.waitFor(() -> ((ImageView) account.findViewById(R.id.account_icon_imv)).getDrawable() instanceof TransitionDrawable);
        main.onResume(); // back on the main screen
        Screens.waitFor(() -> drawerIcon.getDrawable() instanceof TransitionDrawable);
        assertEquals(GlobleUserInfo.getInstance().getBean().getIcon_small(), restart().getIcon_small());
    }

    @Test
    public void boundWechatAndWeiboLogIn() {
        LoginActivity login = Screens.open(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        Screens.click(login, R.id.login_wx);
        Screens.waitFor(() -> "该账号尚未绑定，请先用手机号登录后绑定".equals(toast()));
        String id = Accounts.registerAndLogin(MOBILE, "secret1").getUser_id();
        AccountActivity account = accountFromDrawer(Screens.launch());
        Screens.click(account, R.id.account_wx_ll);
        Screens.waitFor(() -> "已绑定".equals(text(account, R.id.account_wx_tv)));
        Screens.click(account, R.id.account_sina_ll);
        Screens.waitFor(() -> "已绑定".equals(text(account, R.id.account_sina_tv)));
        AccountActivity reopened = accountFromDrawer(Screens.launch());
        assertEquals("已绑定", text(reopened, R.id.account_wx_tv));
        assertEquals("已绑定", text(reopened, R.id.account_sina_tv));
        for (int button : new int[] {R.id.login_wx, R.id.login_sina}) {
            loggedOut();
            Screens.click(Screens.open(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)), button);
            Screens.take(MainActivity.class);
            assertEquals(id, GlobleUserInfo.getInstance().getBean().getUser_id());
            assertTrue(DTPrefs.getInstance().getIsLogin());
        }
    }

    @Test
    public void settingsSendsFeedbackAndAboutShowsVersion() {
        Accounts.registerAndLogin(MOBILE, "secret1");
        loggedOut();
        MainActivity main = Screens.launch();
        Screens.click(main, R.id.id_left_setting_tv);
        SettingActivity setting = Screens.next(SettingActivity.class);
        Screens.click(setting, R.id.setting_about);
        assertEquals("版本号：1.0", text(Screens.next(AboutActivity.class), R.id.about_version));
        Screens.click(setting, R.id.setting_faceback);
        LoginActivity login = Screens.next(LoginActivity.class);
        type(login, R.id.login_account, MOBILE);
        type(login, R.id.login_password, "secret1");
        Screens.click(login, R.id.login_commit);
        Screens.waitFor(login::isFinishing);
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertNull(started.getComponent()); // permission prompts only: back to settings, not to MainActivity
        }
        Screens.click(setting, R.id.setting_faceback);
        FacebackActivity feedback = Screens.next(FacebackActivity.class);
        type(feedback, R.id.faceback_et, "  ");
        Screens.click(feedback, R.id.faceback_commit);
        assertEquals("反馈内容不能为空！", toast());
        type(feedback, R.id.faceback_et, "屏幕太暗");
        Screens.click(feedback, R.id.faceback_commit);
        Screens.waitFor(feedback::isFinishing);
        assertEquals(List.of("屏幕太暗"), server.suggestions());
    }

    @Test
    public void restartedAppComesBackLoggedIn() {
        Accounts.registerAndLogin(MOBILE, "secret1");
        restart();
        MainActivity main = Screens.launch();
        assertEquals(View.GONE, measureView(main, R.id.measure_unlogin).getVisibility());
        Screens.click(main, R.id.id_left_icon);
        UserBean shown = (UserBean) Screens.next(UserInfoActivity.class).getIntent().getSerializableExtra("user");
        assertEquals(MOBILE, shown.getMobile());
    }
}

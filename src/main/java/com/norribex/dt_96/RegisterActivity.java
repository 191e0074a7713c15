/*
 * Runs the registration screen: it takes a mobile number and SMS code from the launching intent
 * and collects a nickname, password and gender. It checks them, sends them through AppClient, and
 * on success saves the returned user to the database, the global user info and the preferences
 * before opening MainActivity. Gender and password visibility are two-state toggles held in
 * gendFlag and passwordFlag (1 or 2). Each tap swaps their marker circle and icon between the left
 * and right edges of their RelativeLayout. ButterKnife binds every view in onCreate before any
 * click handler can read it.
 */
package com.norribex.dt_96;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norribex.bean.UserBean;
import com.norribex.database.CemDb;
import com.norribex.network.ApiException;
import com.norribex.network.AppClient;
import com.norribex.network.ProgressSubscriber;
import com.norribex.setting.DTPrefs;
import com.norribex.setting.GlobleUserInfo;
import com.norribex.ui.dialog.LoadingDialog;
import com.norribex.util.GsonUtils;
import com.norribex.util.LogUtil;
import com.norribex.util.NetWorkUtil;
import com.norribex.util.ToastUtil;
import com.norribex.util.ToolUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {
    @BindView(R.id.register_icon)
    ImageView icon;
    @BindView(R.id.register_nickname)
    EditText nickname;
    @BindView(R.id.register_gender_name)
    TextView gender;
    @BindView(R.id.register_gender_name_icon)
    ImageView genderIcon;
    @BindView(R.id.register_gender_circle)
    ImageView genderCircle;

    @BindView(R.id.register_password)
    EditText password;
    @BindView(R.id.register_password_name_icon)
    ImageView passwordIcon;
    @BindView(R.id.register_password_circle)
    ImageView passwordCircle;

    @BindView(R.id.register_complete)
    TextView registerComplete;

    @BindView(R.id.register_gender_rl)
    RelativeLayout genderRl;

    private LoadingDialog mLoadingDialog;
    private ToastUtil mToast;
    private String login_name;
    /**
     * Taken from the launching intent and sent to the server unchanged.
     */
    private String sms_verify_code;
    //选中女，值为2，选中男，值为1，默认为男
    private int gendFlag = 1;
    /**
     * 1 means the password is masked and 2 means it is shown; each tap of the visibility button
     * flips between the two values.
     */
    private int passwordFlag = 1;

    private String place_lon = null;// 经度
    private String place_lat = null;// 纬度

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_layout);
        ButterKnife.bind(this);//绑定控件

        // Either extra may be absent, in which case the field stays null and is still put into the
        // request map.
        Intent intent = getIntent();
        if (intent != null) {
            login_name = intent.getStringExtra("mobile");
            sms_verify_code = intent.getStringExtra("code");
        }
        mLoadingDialog = new LoadingDialog(this);
        mToast = new ToastUtil(this);
    }

    /**
     * One handler serves all four ids and tells them apart by view id; the ids are wired to it
     * through the generated binding.
     */
    @OnClick({R.id.register_complete, R.id.register_gender_bt, R.id.register_password_bt, R.id.login_cancel})
    public void onRegisterClick(View view) {
        RelativeLayout.LayoutParams params;
        switch (view.getId()) {
            case R.id.login_cancel:// 返回上一层
                onBackPressed();
                break;
            case R.id.register_complete:// 完成按钮
                // Checks run in order, and the first failure shows a toast and returns: an empty
                // nickname, then a missing password, then a short password. For example, "abc12"
                // (5 characters) is rejected as too short, while "abc123" passes.
                String nicknameText = nickname.getText().toString();
                String passwordText = password.getText().toString();
                if (!ToolUtil.checkString(nicknameText)) {
                    mToast.showTextShort(getResources().getString(R.string.registerActivity_input_nickname));
                    return;
                }
                if (ToolUtil.checkString(passwordText)) {
                    if (passwordText.length() < 6) {
                        mToast.showTextShort(getResources().getString(R.string.registerActivity_short_password));
                        return;
                    }
                } else {
                    mToast.showTextShort(getResources().getString(R.string.registerActivity_input_password));
                    return;
                }
                // Nothing is sent while the device is offline; the user only gets a toast.
                if (NetWorkUtil.isNetworkAvailable(this)) {
                    //发送注册请求
                    networkRegister(nicknameText, passwordText);
                } else {
                    mToast.showTextShort("当前没有网络！");
                }
                break;
            case R.id.register_gender_bt:// 男女选择按钮
                // Trace from male (1): the circle moves to the left edge, the icon moves to the
                // right edge with a 10dp right margin and the girl image, the flag becomes 2 and
                // the label reads female.
                if (gendFlag == 1) {//当前选择男性，切换成女性,点击之后选中女
                    //父布局为RelativeLayout，可以动态添加移除对齐规则
                    params = (RelativeLayout.LayoutParams) genderCircle.getLayoutParams();
                    //右对齐移除
                    params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    //添加到左对齐中
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    // Setting the params again makes the layout apply the changed rules.
                    genderCircle.setLayoutParams(params);

                    // The opposite rule is removed before the new one is added, because keeping
                    // both left and right parent alignment would stretch the icon across the
                    // parent.
                    params = (RelativeLayout.LayoutParams) genderIcon.getLayoutParams();
                    //左对齐移除
                    params.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    //右边距10dp
                    params.leftMargin = 0;
                    // The margins are swapped so the icon keeps its 10dp gap from whichever edge
                    // it now sits against.
                    params.rightMargin = ToolUtil.dpToPx(this, 10);
                    //添加到右对齐
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    genderIcon.setLayoutParams(params);
                    genderIcon.setImageResource(R.drawable.register_gender_girl);

                    gendFlag = 2;
                    gender.setText(getResources().getString(R.string.registerActivity_female));
                } else if (gendFlag == 2) {//当前选择女性，切换成男性，点击之后选中男
                    //父布局为RelativeLayout，可以动态添加移除对齐规则
                    params = (RelativeLayout.LayoutParams) genderCircle.getLayoutParams();
                    //左对齐移除
                    params.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    //添加到右对齐中
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    genderCircle.setLayoutParams(params);

                    params = (RelativeLayout.LayoutParams) genderIcon.getLayoutParams();
                    params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    params.leftMargin = ToolUtil.dpToPx(this, 10);
                    params.rightMargin = 0;
                    //添加到左对齐中
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    genderIcon.setLayoutParams(params);
                    genderIcon.setImageResource(R.drawable.register_gender_men);

                    gendFlag = 1;
                    gender.setText(getResources().getString(R.string.registerActivity_male));
                }
                break;
            case R.id.register_password_bt:// 密码可见按钮
                // Moves the circle and icon the same way as the gender toggle, then switches the
                // input type so the text is shown.
                if (passwordFlag == 1) {//当前显示密码隐藏，切换成密码可见
                    params = (RelativeLayout.LayoutParams) passwordCircle.getLayoutParams();
                    //右对齐移除
                    params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    //添加到左对齐中
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    passwordCircle.setLayoutParams(params);

                    params = (RelativeLayout.LayoutParams) passwordIcon.getLayoutParams();
                    //右边距10dp
                    params.leftMargin = 0;
                    params.rightMargin = ToolUtil.dpToPx(this, 10);
                    //左对齐移除
                    params.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    //添加到右对齐
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    passwordIcon.setLayoutParams(params);
                    passwordIcon.setImageResource(R.drawable.register_password_visible);

                    passwordFlag = 2;
                    // The visible-password variation shows the typed characters as plain text.
                    password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else if (passwordFlag == 2) {//当前显示密码可见，切换成密码隐藏
                    params = (RelativeLayout.LayoutParams) passwordCircle.getLayoutParams();
                    //左对齐移除
                    params.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    //添加到右对齐中
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    passwordCircle.setLayoutParams(params);

                    params = (RelativeLayout.LayoutParams) passwordIcon.getLayoutParams();
                    //左边距10dp
                    params.leftMargin = ToolUtil.dpToPx(this, 10);
                    params.rightMargin = 0;
                    //右对齐移除
                    params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    //添加到左对齐
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    passwordIcon.setLayoutParams(params);
                    passwordIcon.setImageResource(R.drawable.register_password_gone);

                    passwordFlag = 1;
                    // Going back to the password variation masks the characters again;
                    // passwordFlag tracks this state for the next tap.
                    password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
                break;
        }
    }

    /**
     * 与服务器进行注册请求
     */
    private void networkRegister(String nicknameText, final String passwordText) {
        // The country code is fixed. The password leaves the device only as its MD5 hash, and sex
        // is sent as the string "1" or "2" taken from gendFlag.
        Map<String, String> map = new HashMap<>();
        map.put("country_code", "0086");//国号
        map.put("login_name", login_name);//电话号码
        map.put("nickname", nicknameText);//昵称
        map.put("password", ToolUtil.md5Encode(passwordText));//密码
        map.put("sms_verify_code", sms_verify_code);//验证码
        map.put("sex", String.valueOf(gendFlag));//性别
        //地理位置
        if (ToolUtil.checkString(place_lon)) {
            map.put("place_lon", place_lon);//经度
        }
        if (ToolUtil.checkString(place_lat)) {
            map.put("place_lat", place_lat);//纬度
        }
        //只记录参数名，不记录密码和验证码
        LogUtil.e("register map", map.keySet().toString());


        ProgressSubscriber<String> subscriber = new ProgressSubscriber<String>(RegisterActivity.this, true, mToast, false) {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Only ApiException messages are shown to the user; any other error is only
                // logged, and String.valueOf guards against a null message.
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    LogUtil.e("register 异常", "code=" + apiException.getCode() + "  ;message=" + apiException.getMessage());
                    RegisterActivity.this.mToast.showTextShort(apiException.getMessage());
                } else {
                    LogUtil.e("register 异常", String.valueOf(e.getMessage()));
                }
            }

            @Override
            public void onNext(String s) {
                LogUtil.e("注册成功", "结果为：" + s);
                try {
                    JSONObject obj = new JSONObject(s);
                    //用户类型
                    GlobleUserInfo.getInstance().setLoginType(ToolUtil.TYPE_MOBILE);
                    //更新用户信息
                    if (obj.has("user")) {
                        // The user object comes from the "user" string, while user_id, status and
                        // data_timestamp are read from the top level; if any of them is missing,
                        // getString or getInt throws a JSONException that is handled below.
                        UserBean bean = GsonUtils.gsonToBean(obj.getString("user"), UserBean.class);
                        bean.setUser_id(obj.getString("user_id"));
                        bean.setStatus(obj.getInt("status"));
                        bean.setData_timestamp(obj.getInt("data_timestamp"));
                        bean.setFlag(1);//标识为登录用户
                        //数据库更新用户信息
                        CemDb.getDb().saveOrUpdateUserBean(bean);
                        //更新全局用户信息
                        GlobleUserInfo.getInstance().setBean(bean);

                        //存储登录者user_id
                        DTPrefs.getInstance().saveUserId(bean.getUser_id());
                        //存登录用户账号
                        DTPrefs.getInstance().saveAccount(login_name);
                        //存登录密码(MD5)
                        DTPrefs.getInstance().savePassword(ToolUtil.md5Encode(passwordText));
                        //存储登录用户登录类型标识：手机号登录
                        DTPrefs.getInstance().saveLoginType(ToolUtil.TYPE_MOBILE);
                        //标识登录用户-本地有了登录用户信息
                        DTPrefs.getInstance().saveIsLogin(true);
                    }
                    //跳转到MainActivity
                    Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
                    // finish removes the registration screen, so pressing back from MainActivity
                    // does not return here.
                    startActivity(intent);
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        // Sends the request; the result arrives on the subscriber's onNext or onError.
        AppClient.getInstance().register(this, subscriber, map);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any toast still showing and drops the helper, so later toast calls would need it
        // non-null.
        if (mToast != null) {
            mToast.cancelToast();
            mToast = null;
        }

    }
}

/*
 * Signs the user in by phone and password, or through WeChat or Weibo, and then stores the result.
 * Both paths set the type field first and end in AppClient.login with loginSubscriber. The phone
 * path hashes the password with MD5. The third-party path first gets platform data from UMShareAPI
 * in mAuthListener, which keeps the request map in thirdParams. On success, loginSuccess saves the
 * user, the preferences and, for a third-party sign-in, a ThirdBean. It then either finishes back
 * to the caller or opens MainActivity.
 */
package com.norribex.dt_96;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norribex.bean.ThirdBean;
import com.norribex.bean.UserBean;
import com.norribex.database.CemDb;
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
import com.norribex.util.event.LeftBean;
import com.norribex.util.event.LoginBean;
import com.norribex.util.event.RxBus;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页：手机号密码登录，微信、微博登录。intentType为1时登录后返回上一页，否则回到MainActivity
 */
public class LoginActivity extends BaseActivity {
    @BindView(R.id.login_account)
    EditText account;
    @BindView(R.id.login_password)
    EditText password;

    private ToastUtil mToast;
    private LoadingDialog mLoadingDialog;
    private UMShareAPI mShareAPI;
    /**
     * 1 means the page only finishes after login; 0, the default when the extra is missing, opens
     * MainActivity instead.
     */
    private int intentType;
    /**
     * 本次登录的类型：ToolUtil.TYPE_MOBILE、TYPE_WX或TYPE_SINA
     */
    private int type;
    /**
     * Kept from the tap until loginSuccess, so the account and the password hash can be saved
     * after the server replies.
     */
    private String accountStr;
    private String passwordStr;
    /**
     * 第三方登录时发给服务器的参数，登录成功后存为该用户已绑定的第三方账号
     */
    private Map<String, String> thirdParams;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_layout);
        ButterKnife.bind(this);
        mToast = new ToastUtil(this);
        mLoadingDialog = new LoadingDialog(this);
        intentType = getIntent().getIntExtra("intentType", 0);
    }

    @OnClick({R.id.login_cancel, R.id.login_commit, R.id.login_register, R.id.login_forget, R.id.login_wx, R.id.login_sina})
    public void onLoignClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.login_cancel:
                onBackPressed();
                break;
            case R.id.login_commit:
                // Read here and reused in loginSuccess, so the hash sent now and the hash saved
                // later come from the same text.
                accountStr = account.getText().toString();
                passwordStr = password.getText().toString();
                if (!ToolUtil.checkString(accountStr)) {
                    mToast.showTextShort("请输入手机号！");
                    return;
                }
                if (!ToolUtil.checkString(passwordStr)) {
                    mToast.showTextShort("请输入密码！");
                    return;
                }
                // The network check runs only for phone sign-in; third-party sign-in goes straight
                // to the share SDK.
                if (NetWorkUtil.isNetworkAvailable(this)) {
                    type = ToolUtil.TYPE_MOBILE;
                    Map<String, String> map = new HashMap<>();
                    map.put("login_name", accountStr);//电话号码
                    // Only the MD5 hash of the password is sent.
                    map.put("password", ToolUtil.md5Encode(passwordStr));//密码(MD5)
                    AppClient.getInstance().login(this, loginSubscriber(), map, type);
                } else {
                    mToast.showTextShort("当前没有网络！");
                }
                break;
            case R.id.login_register:
                // Register and forgot password share one screen, told apart by the type extra.
                intent = new Intent(this, RegisterOrForgetActivity.class);
                intent.putExtra("type", ToolUtil.REGISTER);
                startActivity(intent);
                break;
            case R.id.login_forget:
                intent = new Intent(this, RegisterOrForgetActivity.class);
                intent.putExtra("type", ToolUtil.FORGET);
                startActivity(intent);
                break;
            case R.id.login_wx:
                // type must be set before thirdLogin, which picks the platform from it, and before
                // the callback, which reads it again.
                type = ToolUtil.TYPE_WX;
                thirdLogin();
                break;
            case R.id.login_sina:
                type = ToolUtil.TYPE_SINA;
                thirdLogin();
                break;
        }
    }

    private void thirdLogin() {
        // Created on first use; onDestroy releases it only if it exists.
        if (mShareAPI == null) {
            mShareAPI = UMShareAPI.get(this);
        }
        // Any type other than TYPE_SINA selects WeChat.
        SHARE_MEDIA platform = type == ToolUtil.TYPE_SINA ? SHARE_MEDIA.SINA : SHARE_MEDIA.WEIXIN;
        //结果在mAuthListener中返回
        mShareAPI.getPlatformInfo(this, platform, mAuthListener);
    }

    private ProgressSubscriber<String> loginSubscriber() {
        return new ProgressSubscriber<String>(this, true, mToast) {
            @Override
            public void onNext(String s) {
                // ProgressSubscriber's own handling runs before the page saves the login and
                // leaves.
                super.onNext(s);
                loginSuccess(s);
            }
        };
    }

    /**
     * 登录成功：保存用户信息，然后返回上一页或回到MainActivity
     */
    private void loginSuccess(String s) {
        try {
            JSONObject obj = new JSONObject(s);
            // The login type is recorded globally even when the reply has no user object.
            GlobleUserInfo.getInstance().setLoginType(type);
            if (obj.has("user")) {
                UserBean bean = GsonUtils.gsonToBean(obj.getString("user"), UserBean.class);
                // user_id, status and data_timestamp come from the top level of the reply, not
                // from the user object.
                bean.setUser_id(obj.getString("user_id"));
                bean.setStatus(obj.getInt("status"));
                bean.setData_timestamp(obj.getInt("data_timestamp"));
                bean.setFlag(1);//标识为登录用户
                // Saved to the database so that DTApplication can load it at the next start by the
                // user id saved just after.
                CemDb.getDb().saveOrUpdateUserBean(bean);
                GlobleUserInfo.getInstance().setBean(bean);
                DTPrefs.getInstance().saveUserId(bean.getUser_id());
                //第三方登录没有账号密码，存用户的手机号
                if (type == ToolUtil.TYPE_MOBILE) {
                    DTPrefs.getInstance().saveAccount(accountStr);
                    // Stores the MD5 hash, the same value sent to the server, not the plain
                    // password.
                    DTPrefs.getInstance().savePassword(ToolUtil.md5Encode(passwordStr));
                } else {
                    DTPrefs.getInstance().saveAccount(bean.getMobile());
                    ThirdBean third = new ThirdBean();
                    // thirdParams was filled in mAuthListener.onComplete for this sign-in; a key
                    // that was left out there comes back as null.
                    third.setThirdpart_id(thirdParams.get("thirdpart_id"));
                    third.setThirdpart_token(thirdParams.get("thirdpart_token"));
                    third.setThirdpart_expired_date(thirdParams.get("thirdpart_expire_date"));
                    third.setLoginType(type);
                    third.setUser_id(bean.getUser_id());
                    CemDb.getDb().saveOrUpdateThirdBean(third);
                }
                DTPrefs.getInstance().saveLoginType(type);
                // isLogin is written last, after the user id and type that DTApplication reads
                // only when isLogin is true.
                DTPrefs.getInstance().saveIsLogin(true);
            }
            // When the reply lacks a user, nothing is saved but the page still leaves.
            if (intentType == 1) {
                // Posts LoginBean and LeftBean on RxBus for subscribed screens; LeftBean also
                // carries the login type.
                RxBus.getDefault().post(new LoginBean(true));
                RxBus.getDefault().post(new LeftBean(true, type));
                GlobleUserInfo.getInstance().setType(0);
                finish();
            } else {
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("login", true);
                startActivity(intent);
                finish();
            }
        } catch (JSONException e) {
            // A malformed reply is printed and the page stays open, because finish is never
            // reached.
            e.printStackTrace();
        }
    }

    private UMAuthListener mAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            // Shown while the platform authorizes; each of the other callbacks cancels it.
            mLoadingDialog.show();
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            mLoadingDialog.cancel();
            Map<String, String> params = new HashMap<String, String>();
            // Stored before it is filled, so loginSuccess sees the same map that is sent.
            thirdParams = params;
            // Weibo returns the account id as uid, WeChat as openid.
            if (type == ToolUtil.TYPE_SINA) {
                params.put("thirdpart_id", data.get("uid"));
            } else {
                params.put("thirdpart_id", data.get("openid"));
            }
            // The token and expiry are optional; absent keys are left out of the request.
            if (data.containsKey("accessToken")) {
                params.put("thirdpart_token", data.get("accessToken"));
            }
            if (data.containsKey("expires_in")) {
                long expires = Long.valueOf(data.get("expires_in"));
                params.put("thirdpart_expire_date", String.valueOf((expires / 1000 - System.currentTimeMillis() / 1000)));
            }
            // Logs only the key names.
            LogUtil.e("第三方登录信息", params.keySet().toString());
            AppClient.getInstance().login(LoginActivity.this, loginSubscriber(), params, type);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            mLoadingDialog.cancel();
            // Shows the error only when it has a non-empty message.
            if (t != null && ToolUtil.checkString(t.getMessage())) {
                mToast.showTextShort(t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            mLoadingDialog.cancel();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the share SDK, which needs it to finish authorization and call
        // mAuthListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mToast != null) mToast.cancelToast();
        // Released only if thirdLogin created it.
        if (mShareAPI != null) mShareAPI.release();
    }
}

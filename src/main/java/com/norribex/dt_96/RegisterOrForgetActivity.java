/*
 * One screen serves several account flows, chosen by the int "type" intent extra: phone
 * registration, forgotten password, nickname change, password change, and mobile change (first
 * verify the old phone, then enter the new one). onCreate adapts one shared layout to the chosen
 * flow, and the commit button dispatches on type to a method that shows the loading dialog and
 * calls AppClient with an rx Subscriber. The type field also tracks the current step:
 * getMessageCode rewrites it to 3 or MOBILE and checkMessageCode rewrites MOBILE to 8, so the same
 * button drives the later steps. A main-thread Handler counts the code's expiry down once a second
 * and re-enables requesting a new code when it reaches zero.
 */
package com.norribex.dt_96;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norribex.database.CemDb;
import com.norribex.network.ApiException;
import com.norribex.network.AppClient;
import com.norribex.setting.DTPrefs;
import com.norribex.setting.GlobleUserInfo;
import com.norribex.ui.dialog.LoadingDialog;
import com.norribex.util.LogUtil;
import com.norribex.util.NetWorkUtil;
import com.norribex.util.ToastUtil;
import com.norribex.util.ToolUtil;

import org.json.JSONObject;

import rx.Subscriber;

/**
 * 认证码注册或者忘记密码
 */

public class RegisterOrForgetActivity extends BaseActivity {
  @BindView(R.id.register_cancel) TextView back;
  @BindView(R.id.register_title) TextView title;
  @BindView(R.id.register_tv) TextView tv;
  @BindView(R.id.register_commit) Button commit;
  @BindView(R.id.register_account) EditText mEditText;
  @BindView(R.id.register_check_code) EditText mCheckeEdit;
  @BindView(R.id.register_check_tv) TextView mCheckTv;
  @BindView(R.id.register_check_ll) LinearLayout checkLl;
  @BindView(R.id.register_original_password) EditText orginPassword;
  @BindView(R.id.register_current_password) EditText currentPassword;
  @BindView(R.id.register_changepassword) LinearLayout passwordLl;
  /**
   * Starts as the intent extra but is rewritten as the flow advances, so the commit branches
   * compare against values set by earlier server responses, not only the launch value.
   */
  private int type;
  private ToastUtil mToast;
  private LoadingDialog mLoadingDialog;
  /**
   * In the nickname flow, mobile holds the new nickname rather than a phone number; verifyCode is
   * read from the code field and reused later by changeMobile.
   */
  private String mobile, verifyCode, mOrginalPs, mCurrentPs;

  /**
   * Seconds left before the SMS code expires, seeded from the server's expired_seconds and
   * decremented by countDown.
   */
  private int expiredSecond;

  /**
   * Becomes true only when the countdown reaches zero, so taps on the code text during the
   * countdown do nothing.
   */
  private boolean isReget = false;
  /**
   * Created during activity construction on the main thread, so its delayed countdown ticks can
   * update views directly; onDestroy clears it.
   */
  private Handler handler = new Handler();




  /**
   * Shared user singleton whose bean supplies the nickname, mobile and user id and is updated
   * after a successful change.
   */
  private GlobleUserInfo userInfo;



  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_register_forget_layout);
    ButterKnife.bind(this);
    userInfo = GlobleUserInfo.getInstance();
    mToast = new ToastUtil(this);
    mLoadingDialog = new LoadingDialog(this);
    // With no extra, the screen falls back to the forgot-password flow.
    type = getIntent().getIntExtra("type", ToolUtil.FORGET);
    if (type == ToolUtil.REGISTER) { // 手机注册
      tv.setVisibility(View.GONE);
      title.setText("手机注册");
      mEditText.setHint("请输入手机号");
    } else if (type == ToolUtil.FORGET) {//忘记密码
      title.setText("忘记密码");
      mEditText.setHint("请输入账户手机号");
    } else if (type == ToolUtil.NICKNAME) {//修改昵称
      back.setText("账户管理");
      title.setText("我的昵称");
      commit.setText("完成");
      tv.setVisibility(View.GONE);
      // Removes the field's drawables and switches to plain text input, then pre-fills the current
      // nickname with the cursor at its end.
      mEditText.setCompoundDrawables(null, null, null, null);
      mEditText.setInputType(InputType.TYPE_CLASS_TEXT);
      mEditText.setText(userInfo.getBean().getNickname());
      mEditText.setSelection(userInfo.getBean().getNickname().length());
    } else if (type == ToolUtil.PASSWORD) {//修改密码
      back.setText("账户管理");
      title.setText("修改密码");
      tv.setVisibility(View.GONE);
      // INVISIBLE rather than GONE, so the field keeps its space in the layout while the two
      // password fields are shown instead.
      mEditText.setVisibility(View.INVISIBLE);
      passwordLl.setVisibility(View.VISIBLE);
      RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) commit.getLayoutParams();
      // Moves the commit button 90dp down so it sits below the password fields.
      param.topMargin = ToolUtil.dpToPx(this, 90);
      commit.setLayoutParams(param);
    } else if (type == ToolUtil.MOBILE) {//修改手机:旧手机认证
      back.setText("账户管理");
      title.setText("验证手机");
      mEditText.setVisibility(View.INVISIBLE);
      checkLl.setVisibility(View.VISIBLE);
      // The old-phone check uses the stored account mobile and requests a code right away with
      // code type 3.
      mobile = userInfo.getBean().getMobile();
      if (NetWorkUtil.isNetworkAvailable(this)) {
        mLoadingDialog.show();
        getMessageCode(3);
      } else {
        mToast.showTextShort("当前没有网络！");
      }
    }
  }

  @OnClick({ R.id.register_cancel, R.id.register_commit, R.id.register_check_tv }) public void onRegisterClick(
      View view) {
    switch (view.getId()) {
      case R.id.register_cancel:
        onBackPressed();
        break;
      case R.id.register_commit:
        if (type == ToolUtil.REGISTER) {//register
          mobile = mEditText.getText().toString();
          // Blank input stops here with a toast before any network call.
          if (!ToolUtil.checkString(mobile)) {
            mToast.showTextShort("请输入手机号！");
            return;
          }
          if (NetWorkUtil.isNetworkAvailable(this)) {
            checkMobile();
          } else {
            mToast.showTextShort("当前没有网络！");
          }
        } else if (type == ToolUtil.FORGET) {//forget password
          mobile = mEditText.getText().toString();
          if (!ToolUtil.checkString(mobile)) {
            mToast.showTextShort("请输入手机号！");
            return;
          }
          forgetPassword();
        } else if (type == 3) {//register
          verifyCode = mCheckeEdit.getText().toString();
          if (!ToolUtil.checkString(verifyCode)) {
            mToast.showTextShort("请输入短信验证码！");
            return;
          }
          checkMessageCode(1);
        } else if (type == ToolUtil.NICKNAME) {//nickname
          // The nickname is kept in mobile, which changeNickname later sends and stores.
          mobile = mEditText.getText().toString();
          if (!ToolUtil.checkString(mobile)) {
            mToast.showTextShort("昵称不能为空！");
            return;
          }
          changeNickname();
        } else if (type == ToolUtil.MOBILE) {//verify orginal
          verifyCode = mCheckeEdit.getText().toString();
          if (!ToolUtil.checkString(verifyCode)) {
            mToast.showTextShort("请输入6位验证码！");
            return;
          }
          // Verifies the code that was sent to the old phone; on success checkMessageCode turns
          // the screen into new-number entry.
          checkMessageCode(3);
        } else if (type == ToolUtil.PASSWORD) {//change password
          mOrginalPs = orginPassword.getText().toString();
          mCurrentPs = currentPassword.getText().toString();
          // The old password is checked locally by comparing its MD5 with the hash saved in
          // DTPrefs, so a wrong or blank old password never reaches the server.
          if (ToolUtil.checkString(mOrginalPs)) {
            String code = ToolUtil.md5Encode(mOrginalPs);
            if (!code.equals(DTPrefs.getInstance().getPassword())) {
              mToast.showTextShort("原密码输入错误！");
              orginPassword.setFocusable(true);
              return;
            }
          } else {
            mToast.showTextShort("原密码不能为空！");
            orginPassword.setFocusable(true);
            return;
          }
          if (ToolUtil.checkString(mCurrentPs)) {
            // New passwords must be at least 6 characters; for example a 5-character entry shows
            // the toast and returns.
            if (mCurrentPs.length() < 6) {
              mToast.showTextShort("新密码不能少于6位数！");
              return;
            }
          } else {
            mToast.showTextShort("新密码不能为空！");
            currentPassword.setFocusable(true);
            return;
          }
          changePassword();
        } else if (type == 8) { //修改手机号
          String account = mEditText.getText().toString();
          if (ToolUtil.checkString(account)) {
            if (account.length() != 11) {
              mToast.showTextShort("手机号输入错误！");
              return;
            }
          } else {
            mToast.showTextShort("请输入手机号！");
            return;
          }
          // mobile is overwritten only after validation, and verifyCode still holds the code
          // checked for the old phone, which changeMobile sends along.
          mobile = account;
          changeMobile();
        }
        break;
      case R.id.register_check_tv:
        //获取验证码
        if (isReget) {
          // The flag is cleared before the request, so repeated taps send one request until the
          // next countdown ends.
          isReget = false;
          if (NetWorkUtil.isNetworkAvailable(this)) {
            mLoadingDialog.show();
            // The mobile-change flow requests with code type 3; registration uses 1, which also
            // puts type back to 3.
            getMessageCode(type == ToolUtil.MOBILE ? 3 : 1);
          } else {
            mToast.showTextShort("当前没有网络！");
          }
        }
        break;
    }
  }

  /**
   * 变更手机号
   */
  private void changeMobile() {
    // On success, saves the new number as the account in DTPrefs, in the user bean and in the
    // local database, then returns it as the "info" result.
    if (NetWorkUtil.isNetworkAvailable(this)) {
      mLoadingDialog.show();
      Subscriber subscriber = new Subscriber<String>() {
        @Override public void onCompleted() {

        }

        @Override public void onError(Throwable e) {
          mLoadingDialog.dismiss();
          if (e instanceof ApiException) {
            ApiException exception = (ApiException) e;
            LogUtil.e("changeMobile 异常", "code=" + exception.getCode() + "  ;message=" + exception.getMessage());
            mToast.showTextShort(exception.getMessage());
          } else {
            LogUtil.e("changeMobile 异常", String.valueOf(e.getMessage()));
          }
        }

        @Override public void onNext(String s) {
          mLoadingDialog.dismiss();
          DTPrefs.getInstance().saveAccount(mobile);
          userInfo.getBean().setMobile(mobile);
          CemDb.getDb().saveOrUpdateUserBean(userInfo.getBean());
          //返回结果，更新界面
          Intent intent = new Intent();
          intent.putExtra("info", mobile);
          setResult(RESULT_OK, intent);
          finish();
        }
      };
      AppClient.getInstance().changeMobile(this, subscriber, userInfo.getBean().getUser_id(), mobile, verifyCode);
    } else {
      mToast.showTextShort("当前没有网络！");
    }
  }

  /**
   * change password
   */
  private void changePassword() {
    if (NetWorkUtil.isNetworkAvailable(this)) {
      mLoadingDialog.show();
      Subscriber subscriber = new Subscriber<String>() {
        @Override public void onCompleted() {

        }

        @Override public void onError(Throwable e) {
          mLoadingDialog.dismiss();
          if (e instanceof ApiException) {
            ApiException exception = (ApiException) e;
            LogUtil.e("changePassword 异常", "code=" + exception.getCode() + "  ;message=" + exception.getMessage());
            mToast.showTextShort(exception.getMessage());
          } else {
            LogUtil.e("changePassword 异常", String.valueOf(e.getMessage()));
          }
        }

        @Override public void onNext(String s) {
          mLoadingDialog.dismiss();
          // The stored hash is replaced with the new password's MD5, so the local old-password
          // check in a later password change compares against the new password.
          DTPrefs.getInstance().savePassword(ToolUtil.md5Encode(mCurrentPs));
          finish();
        }
      };
      // Both passwords go to the server as MD5 hashes, matching the form kept in DTPrefs.
      AppClient.getInstance().changePassword(this, subscriber, userInfo.getBean().getUser_id(),
          ToolUtil.md5Encode(mOrginalPs), ToolUtil.md5Encode(mCurrentPs));
    } else {
      mToast.showTextShort("当前没有网络！");
    }
  }

  /**
   * change nickname
   */
  private void changeNickname() {
    if (NetWorkUtil.isNetworkAvailable(this)) {
      mLoadingDialog.show();
      Subscriber subscriber = new Subscriber<String>() {
        @Override public void onCompleted() {

        }

        @Override public void onError(Throwable e) {
          mLoadingDialog.dismiss();
          if (e instanceof ApiException) {
            ApiException exception = (ApiException) e;
            LogUtil.e("changeNickname 异常", "code=" + exception.getCode() + "  ;message=" + exception.getMessage());
            mToast.showTextShort(exception.getMessage());
          } else {
            LogUtil.e("changeNickname 异常", String.valueOf(e.getMessage()));
          }
        }

        @Override public void onNext(String s) {
          mLoadingDialog.dismiss();
          // mobile holds the nickname entered in the nickname flow, not a phone number.
          userInfo.getBean().setNickname(mobile);
          CemDb.getDb().saveOrUpdateUserBean(userInfo.getBean());
          //返回结果，更新界面
          Intent intent = new Intent();
          intent.putExtra("info", mobile);
          setResult(RESULT_OK, intent);
          finish();
        }
      };
      AppClient.getInstance().changeNickname(this, subscriber, userInfo.getBean().getUser_id(), mobile);
    } else {
      mToast.showTextShort("当前没有网络！");
    }
  }

  /**
   * forget password
   */
  private void forgetPassword() {
    if (NetWorkUtil.isNetworkAvailable(this)) {
      mLoadingDialog.show();
      Subscriber subscriber = new Subscriber<String>() {
        @Override public void onCompleted() {

        }

        @Override public void onError(Throwable e) {
          mLoadingDialog.dismiss();
          if (e instanceof ApiException) {
            ApiException exception = (ApiException) e;
            LogUtil.e("forgetPassword 异常", "code=" + exception.getCode() + "  ;message=" + exception.getMessage());
            mToast.showTextShort(exception.getMessage());
          } else {
            LogUtil.e("forgetPassword 异常", String.valueOf(e.getMessage()));
          }
        }

        @Override public void onNext(String s) {
          mLoadingDialog.dismiss();
          finish();
        }
      };
      // The country code is passed as the fixed string "0086", as in the other phone requests.
      AppClient.getInstance().forgetPassword(this, subscriber, mobile, "0086");
    } else {
      mToast.showTextShort("当前没有网络！");
    }
  }

  /**
   * check message code
   */
  private void checkMessageCode(int codeType) {
    // Unlike the other request methods, this one does not check the network first; the commit
    // branches that call it do not check either.
    mLoadingDialog.show();
    Subscriber subscriber = new Subscriber<String>() {
      @Override public void onCompleted() {

      }

      @Override public void onError(Throwable e) {
        mLoadingDialog.dismiss();
        if (e instanceof ApiException) {
          ApiException exception = (ApiException) e;
          LogUtil.e("checkMessageCode 异常", "code=" + exception.getCode() + "  ;message=" + exception.getMessage());
          mToast.showTextShort(exception.getMessage());
        } else {
          LogUtil.e("checkMessageCode 异常", String.valueOf(e.getMessage()));
        }
      }

      @Override public void onNext(String s) {
        mLoadingDialog.dismiss();
        // Registration moves on to RegisterActivity with the number and the checked code and
        // leaves this screen open underneath.
        if (RegisterOrForgetActivity.this.type == 3) {
          Intent it = new Intent(RegisterOrForgetActivity.this, RegisterActivity.class);
          it.putExtra("mobile", mobile);
          it.putExtra("code", verifyCode);
          startActivity(it);
        } else if (RegisterOrForgetActivity.this.type == ToolUtil.MOBILE) {
          // Switching type to 8 reuses this screen for new-number entry: the code row is hidden
          // and the phone field is shown again with a "完成" button.
          RegisterOrForgetActivity.this.type = 8;
          commit.setText("完成");
          checkLl.setVisibility(View.GONE);
          tv.setVisibility(View.GONE);
          mEditText.setVisibility(View.VISIBLE);
          mEditText.setCompoundDrawables(null, null, null, null);
        }
      }
    };
    AppClient.getInstance().checkMessageCode(this, subscriber, mobile, verifyCode, codeType);
  }

  /**
   * check mobile that has rigest
   */
  private void checkMobile() {
    // On success the phone field gives way to the code row and getMessageCode(1) runs; the dialog
    // shown here stays up until that request's subscriber dismisses it.
    mLoadingDialog.show();
    Subscriber subscriber = new Subscriber<String>() {
      @Override public void onCompleted() {

      }

      @Override public void onError(Throwable e) {
        mLoadingDialog.dismiss();
        if (e instanceof ApiException) {
          ApiException exception = (ApiException) e;
          LogUtil.e("checkMessage 异常", "code=" + exception.getCode() + "  ;message=" + exception.getMessage());
          mToast.showTextShort(exception.getMessage());
        } else {
          LogUtil.e("checkMessage 异常", String.valueOf(e.getMessage()));
        }
      }

      @Override public void onNext(String s) {
        mEditText.setVisibility(View.INVISIBLE);
        checkLl.setVisibility(View.VISIBLE);
        getMessageCode(1);
      }
    };
    AppClient.getInstance().checkMobiel(this, subscriber, mobile, "0086");
  }

  String codeContent;

  /**
   * start, codeContent and end are joined into the sentence under the title, with only the number
   * part coloured.
   */
  String start = "我们已经给你的手机";

  String end = "发送了一条短信验证码";

  /**
   * get message code
   */
  private void getMessageCode(int codeType) {
    tv.setVisibility(View.VISIBLE);
    codeContent = "+86-" + mobile;
    // For an 11-digit mobile, start is 9 characters and codeContent is "+86-" plus 11, so the blue
    // span covers characters 9 to 24.
    SpannableString ss = new SpannableString(start + codeContent + end);
    ss.setSpan(new ForegroundColorSpan(Color.BLUE), start.length(), start.length() + codeContent.length(),
        Spannable.SPAN_INCLUSIVE_INCLUSIVE);//手机号显示为蓝色
    tv.setText(ss);
    // Code type 1 moves the flow to the registration code step (type 3), and type 3 to the
    // old-phone step (MOBILE); the MOBILE path shows the dialog again because it can be reached
    // without the caller showing it.
    if (codeType == 1) {
      this.type = 3;
    } else if (codeType == 3) {
      this.type = ToolUtil.MOBILE;
      mLoadingDialog.show();
    }
    Subscriber subscriber = new Subscriber<String>() {
      @Override public void onCompleted() {

      }

      @Override public void onError(Throwable e) {
        mLoadingDialog.dismiss();
        if (e instanceof ApiException) {
          ApiException exception = (ApiException) e;
          LogUtil.e("getMessageCode 异常", "code=" + exception.getCode() + "  ;message=" + exception.getMessage());
          mToast.showTextShort(exception.getMessage());
        } else {
          LogUtil.e("getMessageCode 异常", String.valueOf(e.getMessage()));
        }
      }

      @Override public void onNext(String s) {
        mLoadingDialog.dismiss();
        try {
          JSONObject json = new JSONObject(s);
          // If the body lacks expired_seconds or is not JSON, the exception is ignored and no
          // countdown starts, so isReget stays false.
          expiredSecond = json.getInt("expired_seconds");
          mCheckTv.setText(expiredSecond + "秒后过期");
          countDown();
        } catch (Exception e) {
        }
      }
    };
    AppClient.getInstance().getMessageCode(this, subscriber, mobile, "0086");
  }

  /**
   * Each tick reschedules the next one second later; with expiredSecond at 60, the text reads 59
   * after one second and turns to "重新获取" on the sixtieth tick, setting isReget.
   */
  private void countDown() {
    handler.postDelayed(new Runnable() {
      @Override public void run() {
        expiredSecond--;
        if (expiredSecond > 0) {
          mCheckTv.setText(expiredSecond + "秒后过期");
          countDown();
        } else {
          mCheckTv.setText("重新获取");
          isReget = true;
        }
      }
    }, 1000);
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Removing every pending callback stops the countdown chain so no tick touches views after the
    // activity is destroyed.
    handler.removeCallbacksAndMessages(null);
    mToast.cancelToast();
  }
}

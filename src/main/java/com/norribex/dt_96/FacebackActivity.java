/*
 * Feedback screen with a text box and commit and cancel buttons. Typing enables commit; commit
 * checks the text and, with a network, shows a loading dialog and sends the text with the current
 * user id through AppClient. Success shows a toast and closes the screen. A failure dismisses the
 * dialog and shows the error message.
 */
package com.norribex.dt_96;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norribex.network.ApiException;
import com.norribex.network.AppClient;
import com.norribex.setting.GlobleUserInfo;
import com.norribex.ui.dialog.LoadingDialog;
import com.norribex.util.LogUtil;
import com.norribex.util.NetWorkUtil;
import com.norribex.util.ToastUtil;
import com.norribex.util.ToolUtil;

import rx.Subscriber;

/**
 * Description:反馈页
 */
public class FacebackActivity extends BaseActivity {
    @BindView(R.id.faceback_cancel)
    TextView cancel;

    @BindView(R.id.faceback_commit)
    TextView commit;

    @BindView(R.id.faceback_et)
    EditText et;

    /**
     * Lets the anonymous TextWatcher reach resources.
     */
    private Context context;
    /**
     * Captured from the edit text on commit and read by facebackRequest.
     */
    private String text;
    private LoadingDialog mLoadingDialog;
    private ToastUtil mToast;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faceback_layout);

        context = this;
        mLoadingDialog = new LoadingDialog(this);
        mToast = new ToastUtil(this);
        ButterKnife.bind(this);
		// Starts unclickable because the box starts empty; the watcher below toggles it.
		commit.setClickable(false);
        //edittext 文字变化监听
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text enables commit. The commit handler still checks it with
                // ToolUtil.checkString before sending.
                if (s != null && s.length() > 0){
					commit.setTextColor(context.getResources().getColor(R.color.login_top_color));
					commit.setClickable(true);
                }else {
					commit.setTextColor(context.getResources().getColor(R.color.faceback_top_color_un));
					commit.setClickable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @OnClick({R.id.faceback_cancel,R.id.faceback_commit})
    public void onFacebackClick(View view){
        switch (view.getId()){
            case R.id.faceback_cancel:
                onBackPressed();
                break;
            case R.id.faceback_commit:
                text = et.getText().toString();
                // A failing check only shows a toast; no request is made.
                if (!ToolUtil.checkString(text)){
                    mToast.showTextShort("反馈内容不能为空！");
                    return;
                }

                facebackRequest();

                break;
        }
    }

    private void facebackRequest() {
        // Offline, only a toast is shown and no dialog opens.
        if (NetWorkUtil.isNetworkAvailable(this)){
            // The dialog is dismissed in both onNext and onError, so each outcome closes it.
            mLoadingDialog.show();
            Subscriber subscriber = new Subscriber<String>(){

                @Override

                public void onError(Throwable e) {
                    mLoadingDialog.dismiss();
                    // An ApiException has its code logged and its message shown. For other errors
                    // String.valueOf keeps a null message loggable.
                    if (e instanceof ApiException) {
                        ApiException exception = (ApiException) e;
                        LogUtil.e("updateicon 异常", "code=" +
                            exception.getCode() + "  ;message=" + exception.getMessage());
                        mToast.showTextShort(exception.getMessage());
                    } else {
                        LogUtil.e("updateicon 异常", String.valueOf(e.getMessage()));
                        mToast.showTextShort(e.getMessage());
                    }
                }

                // Nothing to do here, since onNext already dismisses the dialog and finishes.
                @Override
                public void onCompleted() {

                }

                @Override
                public void onNext(String s) {
                    mLoadingDialog.dismiss();
					mToast.showTextShort("反馈成功！");
                    // Closes the screen only after the server accepted the feedback.
                    finish();
                }
            };
            AppClient.getInstance().faceback(this,subscriber, GlobleUserInfo.getInstance().getBean().getUser_id(),text);
        }else {
            mToast.showTextShort("当前没有网络！");
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a pending toast, then drops the helper.
        mToast.cancelToast();
        mToast = null;
    }
}

/*
 * Base for RxJava subscribers that wrap a request with a connectivity check, an optional progress
 * dialog and toast error reporting; subclasses override onNext. onStart ends the subscription when
 * there is no network, otherwise posts message 1 to a ProgressDialogHandler, and onCompleted and
 * onError post message 2. The handler receives this subscriber as its cancel listener;
 * onCancelProgress then unsubscribes unless the four-argument constructor disabled it.
 */
package com.norribex.network;

import android.content.Context;

import com.norribex.util.LogUtil;
import com.norribex.util.NetWorkUtil;
import com.norribex.util.ToastUtil;
import com.norribex.util.ToolUtil;
import com.tjy.Tools.log;

import rx.Subscriber;

public abstract class ProgressSubscriber<T> extends Subscriber<T> implements ProgressDialogHandler.OnProgressCancelListener {
    private Context context;
    private ProgressDialogHandler mHandler;
    private ToastUtil mToastUtil;
    private boolean withProgressDialog = true;
    /**
     * Defaults to true, so the three-argument constructor always lets onCancelProgress
     * unsubscribe.
     */
    private boolean isCancelSubsciber = true;

    public ProgressSubscriber(Context context, boolean withProgressDialog, ToastUtil toastUtil) {
        this.context = context;
        this.withProgressDialog = withProgressDialog;
        this.mToastUtil = toastUtil;
        mHandler = new ProgressDialogHandler(context, this,
                true);
    }

    /**
     * 可指定取消进度框时是否取消订阅
     */
    public ProgressSubscriber(Context context, boolean withProgressDialog, ToastUtil toastUtil, boolean isCancelSubsciber) {
        this.context = context;
        this.withProgressDialog = withProgressDialog;
        this.mToastUtil = toastUtil;
        this.isCancelSubsciber = isCancelSubsciber;
        mHandler = new ProgressDialogHandler(context, this,
                true);
    }
    @Override
    public void onStart() {
        // With no network the subscriber ends itself. It calls onCompleted first, which posts a
        // dismiss only if the dialog flag is set, then unsubscribes to stop upstream emissions.
        // The early return skips showing the dialog. A subclass overriding onCompleted will see it
        // run here with no onNext before it.
        if (!NetWorkUtil.isNetworkAvailable(context)) {
            if (mToastUtil!=null){
                mToastUtil.showTextShort("当前没有网络！");
            }
            onCompleted();
            unsubscribe();
            return;
        }
        if (withProgressDialog) {
            showProgerss();
        }

    }

    //显示Progress
    private void showProgerss() {

        if (mHandler != null) {
            // sendToTarget queues the message on the handler's looper instead of running it
            // inline, so the dialog work happens on that thread whichever thread calls this.
            mHandler.obtainMessage(1)
                    .sendToTarget();
        }
    }

    //隐藏Progress
    private void dismissProgress() {

        if (mHandler != null) {
            mHandler.obtainMessage(2)
                    .sendToTarget();
        }
    }

    @Override
    public void onCompleted() {

        if(withProgressDialog){
            dismissProgress();
        }
    }

    @Override
    public void onError(Throwable e) {

        LogUtil.e("错误信息", "11111111111111111111111111");
        if(withProgressDialog){
            dismissProgress();
        }
        // An ApiException's message is shown to the user as-is. Any other throwable gets a fixed
        // retry toast, and its own message is only logged, and only when e is non-null and passes
        // ToolUtil.checkString.
        if (e instanceof ApiException) {
            LogUtil.e("错误信息", "22222222222222222222222222");
            ApiException apiException = (ApiException) e;
            LogUtil.e("updateicon 异常", "code="+apiException.getCode()+"  ;message="+apiException.getMessage());
            if (mToastUtil!=null){
                mToastUtil.showTextShort(apiException.getMessage());
            }
        }else{
            if (mToastUtil!=null){
                mToastUtil.showTextShort("网络错误，请重试！");
            }
            LogUtil.e("错误信息", "3333333333333333333333333333333333");
            if(e!=null&& ToolUtil.checkString(e.getMessage())){
                LogUtil.e("updateicon 异常", e.getMessage());
                log.e(e.getMessage());
            }

        }
    }

    @Override
    public void onNext(T t) {

    }
    @Override
    public void onCancelProgress() {
        // The isUnsubscribed check skips a second unsubscribe, for example after onStart already
        // unsubscribed for lack of network.
        if (!this.isUnsubscribed()&&isCancelSubsciber) {
            this.unsubscribe();
        }

    }
}

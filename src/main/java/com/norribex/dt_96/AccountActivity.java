/*
 * Shows and edits the signed-in user's account: avatar, nickname, phone, password, Sina and WeChat
 * binding, and sign-out. onCreate fills the rows from the shared user bean; onAccountClick sends
 * each row to a dialog, another activity or the social SDK. Results come back through
 * onActivityResult, keyed by request code: 1 nickname, 2 phone, 100 camera, 200 gallery. Photo
 * results go through updateIcon, which uploads the file and refreshes the avatar. Binding results
 * go through mAuthListener, which posts the tokens to the server. Two fields carry state between
 * steps: bmpSourcePath holds the picked image path, and type holds the platform being bound.
 */
package com.norribex.dt_96;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.norribex.bean.ThirdBean;
import com.norribex.bean.UserBean;
import com.norribex.database.CemDb;
import com.norribex.network.AppClient;
import com.norribex.network.ProgressSubscriber;
import com.norribex.setting.DTPrefs;
import com.norribex.setting.GlobleUserInfo;
import com.norribex.ui.dialog.ActionSheetDialog;
import com.norribex.ui.dialog.LoadingDialog;
import com.norribex.util.BitmapUtil;
import com.norribex.util.LogUtil;
import com.norribex.util.NetWorkUtil;
import com.norribex.util.ToastUtil;
import com.norribex.util.ToolUtil;
import com.norribex.util.event.LeftBean;
import com.norribex.util.event.RxBus;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountActivity extends BaseActivity {
    @BindView(R.id.account_icon_ll)  RelativeLayout iconRl;
    @BindView(R.id.account_icon_imv)  ImageView icon;
    @BindView(R.id.account_nickname_ll)  RelativeLayout nicknameRl;
    @BindView(R.id.account_nickname_tv)  TextView nickname;
    @BindView(R.id.account_phone_ll)  RelativeLayout phoneRl;
    @BindView(R.id.account_phone_tv)  TextView phone;
    @BindView(R.id.account_password_ll)  RelativeLayout passwordRl;
    @BindView(R.id.account_sina_ll)  RelativeLayout sinaRl;
    @BindView(R.id.account_sina_tv)  TextView sina;
    @BindView(R.id.account_sina_imv)  ImageView sinaImv;
    @BindView(R.id.account_wx_ll)  RelativeLayout wxRl;
    @BindView(R.id.account_wx_tv)  TextView wx;
    @BindView(R.id.account_wx_imv)  ImageView wxImv;
    @BindView(R.id.account_unlogin)  TextView unlogin;
    /**
     * Built on the first avatar tap and reused after that.
     */
    private ActionSheetDialog mSheetDialog;
    /**
     * Set by takePhotos before the camera starts, or by the gallery result; updateIcon uploads
     * whatever path it holds.
     */
    private String bmpSourcePath;
    private Context context;
    private UserBean uBean;
    private LoadingDialog mLoadingDialog;
    private ToastUtil mToast;
    private UMShareAPI mShareAPI;
    /**
     * Platform of the binding in progress (ToolUtil.TYPE_SINA or TYPE_WX). bindThird reads it, and
     * so does the auth listener once the SDK calls back.
     */
    private int type;
    Intent intent;
    /**
     * Once true, taps on the Sina row do nothing; it is set from stored login data or after a
     * successful bind.
     */
    private boolean isSinaBind=false;
    private boolean isWxBind=false;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acount_layout);
        ButterKnife.bind(this);
        context=this;
        mLoadingDialog=new LoadingDialog(this);
        mToast=new ToastUtil(this);
        uBean=GlobleUserInfo.getInstance().getBean();
        // Prefers the small icon URL and falls back to the full one; if both fail checkString the
        // avatar view is hidden, and updateIcon shows it again.
        if (ToolUtil.checkString(uBean.getIcon_small()) || ToolUtil.checkString(uBean.getIcon())){
            String iconUrl;
            if (ToolUtil.checkString(uBean.getIcon_small())){
                iconUrl=uBean.getIcon_small();
            }else {
                iconUrl=uBean.getIcon();
            }
            Glide.with(this).load(iconUrl).placeholder(R.drawable.account_icon).error(R.drawable.account_icon).bitmapTransform(new CropCircleTransformation(this)).into(icon);

        }else {
            icon.setVisibility(View.GONE);
        }
        nickname.setText(uBean.getNickname());
        phone.setText(uBean.getMobile());
        // A non-null stored Sina record counts as already bound, so the row shows the bound label
        // and its arrow image is hidden.
        if(GlobleUserInfo.getInstance().getWb()!=null){
            isSinaBind=true;
            sina.setText("已绑定");
            sinaImv.setVisibility(View.INVISIBLE);
        }
        if(GlobleUserInfo.getInstance().getWx()!=null){
            isWxBind=true;
            wx.setText("已绑定");
            wxImv.setVisibility(View.INVISIBLE);
        }
    }

    @OnClick({R.id.login_cancel, R.id.account_icon_ll, R.id.account_nickname_ll, R.id.account_phone_ll,
            R.id.account_password_ll, R.id.account_sina_ll, R.id.account_wx_ll, R.id.account_unlogin})
    public void onAccountClick(View view) {
        switch (view.getId()) {
            case R.id.login_cancel:
                onBackPressed();
                break;
            case R.id.account_icon_ll:
                showPhotoChooseDialog();
                break;
            case R.id.account_nickname_ll:
                // Nickname and phone edits use startActivityForResult, so onActivityResult can
                // copy the returned "info" extra into the row; the password edit uses plain
                // startActivity because nothing on this screen shows it.
                intent=new Intent(AccountActivity.this,RegisterOrForgetActivity.class);
                intent.putExtra("type", ToolUtil.NICKNAME);
                startActivityForResult(intent,1);
                break;
            case R.id.account_phone_ll:
                intent=new Intent(AccountActivity.this,RegisterOrForgetActivity.class);
                intent.putExtra("type",ToolUtil.MOBILE);
                startActivityForResult(intent,2);
                break;
            case R.id.account_sina_ll:
                if(!isSinaBind) {
                    type=ToolUtil.TYPE_SINA;
                    bindThird();
                }
                break;
            case R.id.account_wx_ll:
                if (!isWxBind) {
                    type=ToolUtil.TYPE_WX;
                    bindThird();
                }
                break;
            case R.id.account_password_ll:
                intent=new Intent(AccountActivity.this,RegisterOrForgetActivity.class);
                intent.putExtra("type",ToolUtil.PASSWORD);
                startActivity(intent);
                break;
            case R.id.account_unlogin:
                // The server sign-out is sent only when a network is available, but prefs and the
                // in-memory user are always cleared, so sign-out works offline too.
                if (NetWorkUtil.isNetworkAvailable(AccountActivity.this))
                    AppClient.getInstance().unLogin(uBean.getUser_id());
                DTPrefs.getInstance().reset();
                GlobleUserInfo.getInstance().reset();
                startActivity(new Intent(this, MainActivity.class));
                AccountActivity.this.finish();
                break;
        }
    }

    /**
     * The share API is created on first use and released in onDestroy; any type other than
     * TYPE_SINA goes to WeChat.
     */
    private void bindThird(){
        if (mShareAPI==null){
            mShareAPI=UMShareAPI.get(this);
        }
        SHARE_MEDIA platform;
        if (type==ToolUtil.TYPE_SINA)
            platform=SHARE_MEDIA.SINA;
        else
            platform=SHARE_MEDIA.WEIXIN;
        mShareAPI.getPlatformInfo(this,platform,mAuthListener);
    }
    private void showPhotoChooseDialog(){
        // The first call builds the sheet with camera and gallery items and calls showComment(1);
        // later calls reuse it with showComment(0).
        if (mSheetDialog==null) {
            mSheetDialog = new ActionSheetDialog(this).builder().setCancelable(true).setCanceledOnTouchOutside(true).addSheetItem(getResources().getString(R.string.accountActivity_dialog_camera), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    takePhotos();
                }
            }).addSheetItem(getResources().getString(R.string.accountActivity_dialog_gallry), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    openPhotos();
                }
            });
            mSheetDialog.showComment(1);
        }else {
            mSheetDialog.showComment(0);
        }
    }
    protected void takePhotos(){
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Any earlier icon file at this path is deleted first, so a cancelled capture cannot leave
        // the old picture to be uploaded.
        bmpSourcePath= BitmapUtil.getRealFilePath(AccountActivity.this,BitmapUtil.SAVE_ICON_PATH,BitmapUtil.USERICON);
        File oldIcon=new File(bmpSourcePath);
        if (oldIcon.exists()){
            oldIcon.delete();
        }
        File file=new File(bmpSourcePath);
        // Above API 23 a content URI from FileProvider is used, because file URIs cannot be passed
        // to another app there; the authority string must match the app's declared provider.
        Uri uri=Build.VERSION.SDK_INT>Build.VERSION_CODES.M?FileProvider.getUriForFile(context,"com.norribex.dt_96.fileprovider",file):Uri.fromFile(file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,uri);
        intent.putExtra(ToolUtil.Camera,"Camrea");
        startActivityForResult(intent, 100);
    }
    protected void openPhotos(){
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, 200);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded before the result-code check, so the social SDK gets every result,
        // cancellations included, and can invoke mAuthListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (resultCode==RESULT_OK){
            switch (requestCode){
                case 100:
                    // The camera writes to the EXTRA_OUTPUT file and returns no path, so this case
                    // depends on bmpSourcePath having been set by takePhotos.
                    if (ToolUtil.checkString(bmpSourcePath)){
                        LogUtil.e("拍照地址",bmpSourcePath);
                        updateIcon();
                    }
                    break;
                case 200:
                    // The gallery returns a content URI, which is turned into a file path here; if
                    // it resolves to null, no upload happens.
                    bmpSourcePath= BitmapUtil.getRealPathFromURI(this,data.getData());
                    if (bmpSourcePath!=null){
                            LogUtil.e("相册地址",bmpSourcePath);
                            updateIcon();
                    }
                    break;
                case 1:
                    nickname.setText(data.getStringExtra("info"));
                    break;
                case 2:
                    phone.setText(data.getStringExtra("info"));
                    break;
            }
        }
    }
    private void updateIcon(){
        // In onNext the server's JSON reply supplies new icon URLs, which are saved to the local
        // DB and then shown. A LeftBean(1) event on RxBus lets other screens know the icon
        // changed. If "icon_small" is missing, the JSONException stops the update after setIcon,
        // so only the full icon has changed.
        ProgressSubscriber subscriber=new ProgressSubscriber<String>(AccountActivity.this,true,mToast){
            @Override
            public void onNext(String s) {
                if (ToolUtil.checkString(s)){
                    LogUtil.e("修改图片11",s);
                    try {
                        JSONObject json=new JSONObject(s);
                        uBean.setIcon(json.getString("icon"));
                        uBean.setIcon_small(json.getString("icon_small"));
                        CemDb.getDb().saveOrUpdateUserBean(uBean);
                        if(icon.getVisibility()==View.GONE) icon.setVisibility(View.VISIBLE);
                        Glide.with(context).load(uBean.getIcon_small()).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.user_icon).error(R.drawable.user_icon).bitmapTransform(new CropCircleTransformation(context)).into(icon);
                        RxBus.getDefault().post(new LeftBean(1));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        };
        AppClient.getInstance().updateUserIcon(this,subscriber,uBean.getUser_id(),bmpSourcePath);
    }
    /**
     * Receives the social SDK's callbacks for the auth started in bindThird. onStart shows the
     * loading dialog, and each of the other three callbacks cancels it.
     */
    private UMAuthListener mAuthListener=new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            LogUtil.e("thirdBind_start","111111111111111111111");
            AccountActivity.this.mLoadingDialog.show();
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            LogUtil.e("thirdBind_complete","222222222222222222222");
            // Only the keys are logged; the values hold access tokens
            LogUtil.e("结果为",data.keySet().toString());
            Map<String,String> params=new HashMap<String, String>();
            // Sina's id comes from "uid" only when that key is present. WeChat's comes from
            // "openid" without a check, so a missing key puts a null value into the HashMap.
            if (AccountActivity.this.type==ToolUtil.TYPE_SINA){
                if(data.containsKey("uid")){
                    params.put("thirdpart_id",data.get("uid"));
                }

            }else {
                params.put("thirdpart_id",data.get("openid"));
            }
            if (data.containsKey("accessToken")){
                params.put("thirdpart_token",data.get("accessToken"));
            }
            if (data.containsKey("expires_in")){
                // Long.parseLong throws NumberFormatException if expires_in is not a decimal number.
                long expires=Long.parseLong(data.get("expires_in"));
                // Computed as expires_in divided by 1000, minus the current epoch time in seconds.
                // For example, expires_in "5000000" with the clock at 2000000 ms gives 5000 - 2000
                // = 3000.
                params.put("thirdpart_expire_date",String.valueOf((expires/1000-System.currentTimeMillis()/1000)));
            }
            params.put("user_id",uBean.getUser_id());
            LogUtil.e("获取到的第三方登录信息",params.keySet().toString());
            AccountActivity.this.mLoadingDialog.cancel();
            // Runs only after the server accepts the bind. It saves the same params as a ThirdBean
            // tagged with the platform type, then flips the flag and the row so later taps do
            // nothing.
            ProgressSubscriber<String> subscriber=new ProgressSubscriber<String>(AccountActivity.this,true,mToast){
                @Override
                public void onNext(String s) {
                    super.onNext(s);
                    LogUtil.e("第三方登录结果",s.toString());
                    mToast.showTextShort("绑定成功，可以直接第三方登录!");
                    ThirdBean third=new ThirdBean();
                    third.setThirdpart_id(params.get("thirdpart_id"));
                    third.setThirdpart_token(params.get("thirdpart_token"));
                    third.setThirdpart_expired_date(params.get("thirdpart_expire_date"));
                    third.setLoginType(AccountActivity.this.type);
                    third.setUser_id(uBean.getUser_id());
                    CemDb.getDb().saveOrUpdateThirdBean(third);
                    if(AccountActivity.this.type==ToolUtil.TYPE_SINA){
                        AccountActivity.this.isSinaBind=true;
                        AccountActivity.this.sina.setText("已绑定");
                        AccountActivity.this.sinaImv.setVisibility(View.INVISIBLE);
                    } else
                    { AccountActivity.this.isWxBind=true;
                        AccountActivity.this.wx.setText("已绑定");
                        AccountActivity.this.wxImv.setVisibility(View.INVISIBLE);
                    }
                }
            };
            AppClient.getInstance().thirdBind(AccountActivity.this,subscriber,params,AccountActivity.this.type);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            LogUtil.e("thirdBind_error","333333333333333333333333");
            AccountActivity.this.mLoadingDialog.cancel();
            // A toast appears only when the throwable has a non-empty message; otherwise the error
            // is only logged.
            if(t!=null) {
                if (ToolUtil.checkString(t.getMessage()))
                    AccountActivity.this.mToast.showTextShort(t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            AccountActivity.this.mLoadingDialog.cancel();
            LogUtil.e("thirdBind_cancel","4444444444444444444444444444");
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mToast!=null) mToast.cancelToast();
        // mShareAPI is non-null only if bindThird ran.
        if (mShareAPI!=null) mShareAPI.release();
    }
}

/*
 * Shows one scene note received as the serializable "info" extra: the poster's avatar, the scene
 * image, air readings, place, time and like and comment counts. Taps open the poster's profile or
 * CommentActivity (type 0 for comments, 1 for likes), send a like, or open a share dialog. Users
 * who are not logged in are sent to LoginActivity instead. Sharing snapshots the content layout
 * into bitmaps for the UMeng share API. The author alone sees a delete option, which calls the
 * server and then closes the screen. Changes go out on RxBus as LeftBean events, and a LoginBean
 * subscription feeds login and comment-count updates back in until onDestroy unsubscribes it.
 */
package com.norribex.dt_96;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.norribex.bean.NoteBean;
import com.norribex.bean.NoteContentBean;
import com.norribex.bean.NoteContentDetailBean;
import com.norribex.bean.UserBean;
import com.norribex.network.AppClient;
import com.norribex.network.ProgressSubscriber;
import com.norribex.setting.DTPrefs;
import com.norribex.setting.GlobleUserInfo;
import com.norribex.ui.dialog.ActionSheetDialog;
import com.norribex.ui.dialog.ShareDialog;
import com.norribex.ui.myview.AqiView;
import com.norribex.util.BitmapUtil;
import com.norribex.util.LogUtil;
import com.norribex.util.ToastUtil;
import com.norribex.util.ToolUtil;
import com.norribex.util.event.LeftBean;
import com.norribex.util.event.LoginBean;
import com.norribex.util.event.RxBus;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 场景详情界面
 */

public class SceneDetailActivity extends BaseActivity{

    @BindView(R.id.scene_detail_top_back)TextView topBack;
    @BindView(R.id.scene_detail_top_icon)ImageView topIcon;
    @BindView(R.id.scene_detail_top_share)ImageView shareIcon;
    @BindView(R.id.scene_detail_imv)ImageView sceneDetailBg;
    @BindView(R.id.scene_detail_pm2_tv)TextView sceneDetailPM25;
    @BindView(R.id.scene_detail_pm10_tv)TextView sceneDetailPM10;
    @BindView(R.id.scene_detail_aqi_tv)TextView sceneDetailAqi;
    @BindView(R.id.scene_detail_aqi_imv_icon)AqiView sceneDetailAqiIcon;
    @BindView(R.id.scene_detail__humidity_tv)TextView sceneDetailHumidity;
    @BindView(R.id.scene_detail_temperature_tv)TextView sceneDetailTemperatrue;
    @BindView(R.id.scene_detail_location_tv)TextView sceneDetailLocation;
    @BindView(R.id.scene_detail_time_tv)TextView sceneDetailTime;
    @BindView(R.id.scene_detail_praise_icon)ImageView praiseIcon;
    @BindView(R.id.scene_detail_praise_icon_tv)TextView praiseNum;
    @BindView(R.id.scene_detail_comment_icon)ImageView commentIcon;
    @BindView(R.id.scene_detail_comment_tv)TextView commentNum;
    @BindView(R.id.scene_detail_praise_ll)LinearLayout praiseLl;
    @BindView(R.id.scene_detail_comment_ll)LinearLayout commentLl;
    @BindView(R.id.scene_content_bg)RelativeLayout contentBackground;


    private ToastUtil mToastUtil;
    /**
     * The note being shown; every click handler and network call reads it or its note content.
     */
    private NoteBean bean;
    /**
     * Set from preferences in initData and later by setLoginSuccess; it picks the login-redirect
     * path in each click branch.
     */
    private boolean isLoggedIn = false;//判断是否登陆
    private UserBean uBean;
    private NoteContentBean contentBean;
    private NoteContentDetailBean detailBean;
    /**
     * Sent as the acting user in the like and delete calls, and compared with the note's author to
     * decide whether the delete item is shown.
     */
    private String loginUserId; // 当前用户的user_id
    /**
     * Built lazily on the first share tap and then reused, so its item visibility has to be
     * updated in place by setLoginSuccess.
     */
    private ShareDialog mShareDialog;
    private ActionSheetDialog mSheetDialog;
    private Subscription rxSubscription;
    /**
     * Only values 1 to 3 are ever stored, from the share dialog's platform items; value 3 alone
     * adds a thumbnail in shareScene.
     */
    private int shareIndex = 1;
    private SHARE_MEDIA sMedia = SHARE_MEDIA.WEIXIN;
    /**
     * bmp and smallBmp are filled on the first share and reused by later shares.
     */
    private Bitmap bmp;
    private Bitmap smallBmp;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_detail_layout);
        ButterKnife.bind(this);
        // The note must be read before initData, because initData fills every view from it.
        if(getIntent() != null){
            bean = (NoteBean) getIntent().getSerializableExtra("info");
            LogUtil.e("sceneDetailActivity传递的bean",bean.toString());
        }
        initData();
        // Subscribed after initData because the callback reads contentBean and the comment view.
        rxSubscription = RxBus.getDefault().toObservable(LoginBean.class)
                .subscribe(new Action1<LoginBean>() {
                    @Override
                    public void call(LoginBean loginBean) {
                        if(loginBean != null){
                            if(loginBean.isLogin()){
                                setLoginSuccess();
                            }
                            // The count is updated only for events carrying this note's id. The
                            // new total is then re-posted as a LeftBean so other screens showing
                            // the note can follow.
                            if(ToolUtil.checkString(loginBean.getNode_id()) && loginBean.getNode_id().equals(contentBean.getNote_id())){
                                contentBean.setComments_count(loginBean.getCommentSize());
                                commentNum.setText(String.valueOf(contentBean.getComments_count()));
                                RxBus.getDefault().post(new LeftBean(contentBean.getNote_id(),1,false,contentBean.getComments_count(),0));
                            }
                        }
                    }
                });
    }

    private void initData() {
        mToastUtil = new ToastUtil(this);
        // Snapshot of the login state when the screen opens; later logins arrive through the RxBus
        // callback.
        if(DTPrefs.getInstance().getIsLogin()){
            isLoggedIn = true;
        }
        // With no note, every view keeps its layout default.
        if(bean != null){
            contentBean = bean.getNote_content();
            detailBean = contentBean.getContent_detail();
            uBean = bean.getUser();
            if(GlobleUserInfo.getInstance().getBean() != null){
                loginUserId = GlobleUserInfo.getInstance().getBean().getUser_id();
            }

            //加载用户头像
            String topIconUrl = null;
            // The avatar prefers the small icon and falls back to the full one; the scene image
            // below uses the opposite order, preferring the full image.
            if(ToolUtil.checkString(uBean.getIcon_small())){
                topIconUrl = uBean.getIcon_small();
            }else if(ToolUtil.checkString(uBean.getIcon())){
                topIconUrl = uBean.getIcon();
            }
            Glide.with(this)
                    .load(topIconUrl)
                    .placeholder(R.drawable.user_icon)
                    .error(R.drawable.user_icon)
                    .bitmapTransform(new CropCircleTransformation(this))
                    .into(topIcon);
            String sceneBg = null;
            if(ToolUtil.checkString(detailBean.getImage())){
                sceneBg = detailBean.getImage();
            }else if(ToolUtil.checkString(detailBean.getImage_small())){
                sceneBg = detailBean.getImage_small();
            }
            Glide.with(this)
                 .load(sceneBg)
                 .placeholder(R.drawable.empty_photo)
                 .error(R.drawable.empty_photo)
                 .centerCrop()
                 .into(sceneDetailBg);
            sceneDetailPM25.setText(String.valueOf(detailBean.getPm2p5()));
            sceneDetailPM10.setText(String.valueOf(detailBean.getPm10()));
            sceneDetailAqi.setText(String.valueOf(detailBean.getAqi()));
            sceneDetailAqiIcon.setAqi(detailBean.getAqi());
            // The formatted humidity string gets a literal percent sign appended after formatting.
            sceneDetailHumidity.setText(getResources().getString(R.string.measureFragment_humity, String.valueOf(detailBean.getHumidity())) + "%");
            sceneDetailTemperatrue.setText(getResources().getString(R.string.measureFragment_temp, String.valueOf(detailBean.getTemperature())));
            if(ToolUtil.checkString(detailBean.getPosition())){
                sceneDetailLocation.setText(detailBean.getPosition());
            }
            // time_created is in seconds and is scaled to milliseconds, so 1500000000 becomes
            // 1500000000000.
            sceneDetailTime.setText(ToolUtil.getCurrentTime(detailBean.getTime_created() * 1000L));
            // Only the liked case changes the drawable; otherwise the icon set in the layout
            // remains.
            if(contentBean.isLiked()){
                praiseIcon.setBackgroundResource(R.drawable.praise);
            }
            praiseNum.setText(String.valueOf(contentBean.getLike_count()));
            commentNum.setText(String.valueOf(contentBean.getComments_count()));
        }
    }

    @OnClick({R.id.scene_detail_top_back,R.id.scene_detail_top_share,R.id.scene_detail_top_icon,
              R.id.scene_detail_praise_icon,R.id.scene_detail_comment_icon,R.id.scene_detail_praise_ll,
              R.id.scene_detail_comment_tv,R.id.scene_detail_comment_ll
            })
    public void onSceneDetailClick(View view) {
        // Every branch except back and share that needs a user first checks isLoggedIn. When it is
        // false, it sets the global type to 3 and opens LoginActivity with intentType 1;
        // isLoggedIn then changes only when a LoginBean event reaches the subscription set up in
        // onCreate.
        switch (view.getId()) {
            case R.id.scene_detail_top_back:
                finish();
                break;
            case R.id.scene_detail_top_share:
                showShareDialog();
                break;
            case R.id.scene_detail_top_icon://跳转到个人个人信息页面
                Intent intent_user = new Intent(this, UserInfoActivity.class);
                Bundle bundle_user = new Bundle();
                bundle_user.putSerializable("user", bean.getUser());
                intent_user.putExtras(bundle_user);
                startActivity(intent_user);
                break;
            // On the icon, an unliked note gets a like. An already liked note with at least one
            // like opens the like list; a liked note with zero likes does nothing.
            case R.id.scene_detail_praise_icon:
                if(isLoggedIn){
                    //先判断是否登陆
                    if(!bean.getNote_content().isLiked()){
                        //发布点赞
                        publishPraise();
                    }else{
                        //查看点赞详情
                        if(bean.getNote_content().getLike_count() > 0){
                            praiseIntent();
                        }
                    }
                }else {
                    GlobleUserInfo.getInstance().setType(3);
                    Intent loginIntent = new Intent(this, LoginActivity.class);
                    loginIntent.putExtra("intentType",1);
                    startActivity(loginIntent);
                }
                break;
            // The row, unlike the icon, never sends a like; it only opens the like list when the
            // count is above zero.
            case R.id.scene_detail_praise_ll:
                if(isLoggedIn){
                    //查看点赞详情
                    if(bean.getNote_content().getLike_count() > 0){
                        praiseIntent();
                    }
                }else {
                    GlobleUserInfo.getInstance().setType(3);
                    Intent loginIntent = new Intent(this, LoginActivity.class);
                    loginIntent.putExtra("intentType",1);
                    startActivity(loginIntent);
                }
                break;
            // All three comment views share one branch and open CommentActivity with type 0,
            // against type 1 in praiseIntent.
            case R.id.scene_detail_comment_ll:
            case R.id.scene_detail_comment_icon:
            case R.id.scene_detail_comment_tv:
                if(isLoggedIn){
                    Intent intent = new Intent(this,CommentActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("info", bean);
                    intent.putExtras(bundle);
                    intent.putExtra("type",0);
                    startActivity(intent);
                }else {
                    GlobleUserInfo.getInstance().setType(3);
                    Intent intent_login = new Intent(this, LoginActivity.class);
                    intent_login.putExtra("intentType",1);
                    startActivity(intent_login);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Building the dialog once means the check below runs only on the first tap; later login
     * changes reach the dialog through setLoginSuccess.
     */
    private void showShareDialog(){
        if (mShareDialog == null) {
            mShareDialog = new ShareDialog(this).builder();
            // Hides the owner-only item unless the user is logged in and wrote this note. When
            // isLoggedIn is false, the id comparison is skipped.
            if(!isLoggedIn || !bean.getUser().getUser_id().equals(loginUserId)){
                mShareDialog.setViewGone();
            }
            mShareDialog.setOnButtonClickListener(new ShareDialog.OnButtonClickListener() {
                @Override
                public void onButtonClick(View view, int index) {
                    mShareDialog.dismiss();
                    // Indexes 1 to 3 record the platform and share at once, while index 4 opens
                    // the delete sheet and leaves shareIndex unchanged.
                    switch (index){
                        case 1:
                            shareIndex = index;
                            sMedia = SHARE_MEDIA.WEIXIN;
                            shareScene();
                            break;
                        case 2:
                            shareIndex = index;
                            sMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
                            shareScene();
                            break;
                        case 3:
                            shareIndex = index;
                            sMedia = SHARE_MEDIA.SINA;
                            shareScene();
                            break;
                        case 4:
                            showDeleteDialog();
                            break;
                    }
                }
            });
        }
        mShareDialog.show();
    }

    /**
     * 分享
     */
    private void shareScene(){
        // The snapshot is taken only once, so later shares reuse the first capture even if the
        // counts shown have changed since.
        if(bmp == null){
            // The drawing cache is switched on only for the capture and off again afterwards.
            contentBackground.setDrawingCacheEnabled(true);
            Bitmap bitmap = contentBackground.getDrawingCache();
            byte[] bmpBuffer = BitmapUtil.bitmapToBytes(bitmap, 120L, true, 4);
            bmp = BitmapFactory.decodeByteArray(bmpBuffer, 0, bmpBuffer.length);
            // A second encoding of the same capture, with different arguments, serves only as the
            // thumbnail below.
            byte[] smallBuffer = BitmapUtil.bitmapToBytes(bitmap, 10L, true, 8);
            smallBmp = BitmapFactory.decodeByteArray(smallBuffer, 0, smallBuffer.length);
            contentBackground.setDrawingCacheEnabled(false);
        }
        UMImage image = new UMImage(this, bmp);
        // Only the Sina share, index 3, gets the thumbnail.
        if(shareIndex == 3){
            image.setThumb( new UMImage(this, smallBmp));
        }
        new ShareAction(this)
                .setPlatform(sMedia)
                .withText("DT-96")
                .withMedia(image)
                .setCallback(mShareListener)
                .share();
    }

    private void showDeleteDialog() {
        // The sheet is built once with a no-op first item acting as its title. The first display
        // passes 1 to showComment and every later one passes 0.
        if (mSheetDialog == null) {
            mSheetDialog = new ActionSheetDialog(this)
                    .builder()
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .addSheetItem(getResources().getString(R.string.sceneDetailActivity_deleteDialog_title),
                            ActionSheetDialog.SheetItemColor.GRAY, new ActionSheetDialog.OnSheetItemClickListener()
                            {
                                @Override
                                public void onClick(int which)
                                { //空的监听器，只是用来显示dialog的title用的。
                                }
                            })
                    .addSheetItem(getResources().getString(R.string.sceneDetailActivity_deleteDialog_content),
                            ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    deleteScene();
                                }
                            });
            mSheetDialog.showComment(1);
        } else {
            mSheetDialog.showComment(0);
        }
    }

    /**
     * 删除场景操作
     */
    private void deleteScene(){
        // On success the removal is announced on RxBus with this note's id and the screen closes;
        // errors are left to ProgressSubscriber's own handling.
        ProgressSubscriber<String> deleteSubscriber = new ProgressSubscriber<String>(this,true,mToastUtil,false){
            @Override
            public void onNext(String str) {
                super.onNext(str);
                RxBus.getDefault().post(new LeftBean(contentBean.getNote_id(), 0,true,0,0));
                finish();
            }
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        };
        LogUtil.e("user_id",loginUserId + "  ;note_id" + contentBean.getNote_id());
        // Reachable only through the share dialog's owner item, which is shown only when
        // loginUserId matches the note's author.
        AppClient.getInstance().deleteScene(this, deleteSubscriber,loginUserId,contentBean.getNote_id());
    }

    private void praiseIntent(){
        Intent intent = new Intent(this,CommentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("info", bean);
        intent.putExtras(bundle);
        intent.putExtra("type",1);
        startActivity(intent);
    }

    private void publishPraise(){
        // On success the like is applied locally, not reloaded: the flag is set, the count goes up
        // by one (4 becomes 5), the icon changes, and a LeftBean tells other screens.
        ProgressSubscriber<String> praiseSubscriber = new ProgressSubscriber<String>(this,true,null){
            @Override
            public void onNext(String str) {
                super.onNext(str);
                bean.getNote_content().setLiked(true);
                bean.getNote_content().setLike_count(bean.getNote_content().getLike_count() + 1);
                praiseNum.setText(bean.getNote_content().getLike_count() + "");
                praiseIcon.setBackgroundResource(R.drawable.praise);
                LogUtil.e("rxbus","ssssssssssssssssssssssssssssssssss");
                RxBus.getDefault().post(new LeftBean(contentBean.getNote_id(),2,false,0,1));
            }
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        };
        // The note's type is sent along with the user and note ids.
        AppClient.getInstance().praise(this, praiseSubscriber,loginUserId,contentBean.getNote_id(),contentBean.getType());
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing stops RxBus from calling back into a destroyed activity, and the UMeng
        // share API instance for this activity is released.
        super.onDestroy();
        if(mToastUtil != null){
            mToastUtil.cancelToast();
        }
        if(rxSubscription != null){
            rxSubscription.unsubscribe();
        }
        UMShareAPI.get(this).release();
    }

    /**
     * Only a successful share shows the user anything (a toast naming the platform); start, error
     * and cancel are just logged.
     */
    public UMShareListener mShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            LogUtil.e("1111111111","11111111111111111111");
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            LogUtil.e("22222222222","222222222222222222222222");
            Toast.makeText(SceneDetailActivity.this, platform + " 分享成功!", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            LogUtil.e("33333333333333333","3333333333333333333333");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            LogUtil.e("444444444444444","444444444444444444444444444");
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from the share platforms' screens are forwarded to UMShareAPI so it can finish
        // the share and call mShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Called from the LoginBean subscription. It refreshes the user id and, if the share dialog
     * already exists and the user wrote this note, shows its owner item. A dialog built later gets
     * the same check in showShareDialog.
     */
    public void setLoginSuccess(){
        isLoggedIn = true;
        if(GlobleUserInfo.getInstance().getBean() != null){
            loginUserId = GlobleUserInfo.getInstance().getBean().getUser_id();
        }
        if(mShareDialog != null && bean.getUser().getUser_id().equals(loginUserId)){
            mShareDialog.setViewVisible();
        }
    }
}

/*
 * Runs a camera capture flow inside a full-screen dialog that is tied to a measuring fragment.
 * init inflates and binds the layout, sizes the window and opens the camera. SurfaceHolder
 * callbacks start the preview and release the camera when the surface is destroyed. Taps go
 * through onCameraClick, which moves between the capture, review and publish states held in the
 * isCaptureMode, isShow, isview and isStop flags. Readings pushed in through setMeasureData fill
 * the overlay and are kept. On publish they are packed as JSON with the kept bitmap and sent
 * through AppClient, and a non-empty reply posts an RxBus event and closes the dialog.
 */
package com.norribex.ui.cemcamera;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norribex.bean.NoteContentDetailBean;
import com.norribex.bluetooth.BleLibClass;
import com.norribex.dt_96.R;
import com.norribex.fragment.MeasureFragment;
import com.norribex.network.AppClient;
import com.norribex.network.ProgressSubscriber;
import com.norribex.ui.myview.AqiView;
import com.norribex.util.LogUtil;
import com.norribex.util.ToolUtil;
import com.norribex.util.event.LeftBean;
import com.norribex.util.event.RxBus;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Full-screen dialog with a camera preview and an overlay of the latest readings. The user takes a
 * photo, reviews it, then publishes it with the readings. isCaptureMode selects the mode: true means
 * capture, false means reviewing a taken photo.
 */
public class CameraDialog extends Dialog {

    @BindView(R.id.camera_surfaceview)
    SurfaceView mSurfaceView;
    @BindView(R.id.camera_photo)
    ImageView mCameraPhoto;
    @BindView(R.id.camera_bottom_rl)
    RelativeLayout mBottom;
    @BindView(R.id.camera_cancel)
    TextView mCameraCancel;
    @BindView(R.id.camera_complete)
    TextView mCameraComplete;
    @BindView(R.id.camera_location_tv)
    TextView location;
    @BindView(R.id.camera_time_tv)
    TextView time;
    @BindView(R.id.camera__humidity_tv)
    TextView humidity;
    @BindView(R.id.camera__temperature_tv)
    TextView temperature;
    @BindView(R.id.camera_aqi_tv)
    TextView aqi;
    @BindView(R.id.camera_aqi_imv_icon)
    AqiView aqiView;
    @BindView(R.id.camera__pm2_tv)
    TextView pm2_5;
    @BindView(R.id.camera__pm1_tv)
    TextView pm10;
    @BindView(R.id.camera_preview_imv)
    ImageView mPreviewImv;
    @BindView(R.id.camera_text_imv)
    ImageView textButton;

    @BindView(R.id.camera_top_rl)
    RelativeLayout mTop;
    @BindView(R.id.camera_top_cancel)
    TextView mTopCancel;
    @BindView(R.id.camera_top_publish)
    TextView mTopPublish;
    private Context context;
    private MeasureFragment fragment;
    /**
     * The context is cast to Activity here and again in startPreview, so a non-Activity context
     * throws ClassCastException. init runs from the constructor, so the camera is opened when the
     * dialog is built, before show is called.
     */
    public CameraDialog(Context context, MeasureFragment fragment) {
        super(context, R.style.camera_style);
        setOwnerActivity((Activity) context);
        this.context = context;
        this.fragment = fragment;
        init();
    }

    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_camera_layout, null);
        setContentView(view);
        ButterKnife.bind(this,view);
        // Both sides are MATCH_PARENT, so the dialog window covers the whole screen.
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(attributes);
        // Screen size is copied from ToolUtil's static fields. Only height is read later, in
        // setupCamera, to choose the preview and picture sizes.
        this.width = ToolUtil.SCREENWIDTH;
        this.height = ToolUtil.SCREENHEIGHT;
        // The holder must be stored before initCamera runs, because initCamera registers its
        // callbacks on it.
        mSurfaceHolder = mSurfaceView.getHolder();
        initCamera();
    }
    /**
     * Resets the views to the capture layout: the top bar, text button, complete button and
     * preview image are hidden, and the bottom bar and shutter are shown. It also resets the flags
     * to capture mode. It opens a camera only when none is held; if that open fails, the dialog is
     * dismissed.
     */
    public void checkCamera(){

        if(mTop.getVisibility() == View.VISIBLE){
            mTop.setVisibility(View.GONE);
        }
        if(textButton.getVisibility() == View.VISIBLE){
            textButton.setVisibility(View.GONE);
        }
        if(mBottom.getVisibility() == View.GONE){
            mBottom.setVisibility(View.VISIBLE);
        }
        if(mCameraPhoto.getVisibility() == View.GONE){
            mCameraPhoto.setVisibility(View.VISIBLE);
        }

        if(mCameraComplete.getVisibility() == View.VISIBLE){
            mCameraComplete.setVisibility(View.GONE);
        }

        if(mPreviewImv.getVisibility() == View.VISIBLE){
            mPreviewImv.setVisibility(View.GONE);
        }
        isCaptureMode = true;
        isShow = true;
        isStop = false;
        // mCamera is null after releaseCamera has run from surfaceDestroyed, or after a failed
        // open. A camera that is still held is left as it is.
        if(mCamera == null){
            LogUtil.e("主界面测试","33333333333333333333333333333");
            mCamera = getCamera(cameraId);

            if (mCamera == null){
                this.dismiss();
                return;
            }
            if (mSurfaceHolder != null){
                LogUtil.e("主界面测试","dddddddddddddddddddddddddddd");
                startPreview(mCamera, mSurfaceHolder);
            }
        }
    }
    /**
     * Opens the camera and registers the surface callbacks. If the open fails, the dialog is
     * dismissed and no callback is registered. The callbacks drive the camera's lifetime: create
     * resets state and starts the preview, change restarts the preview on the new surface, and
     * destroy releases the camera.
     */
    public void initCamera(){

        mCamera = getCamera(cameraId);

        if (mCamera == null){
            this.dismiss();
            return;
        }

        mSurfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                LogUtil.e("主界面测试","44444444444444444444444444444444");
                checkCamera();
                startPreview(mCamera, holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                LogUtil.e("主界面测试","555555555555555555555555555555555");
                // The preview is stopped first so that the parameters and display can be applied
                // again for the changed surface.
                if (mCamera != null)
                    mCamera.stopPreview();
                startPreview(mCamera, holder);
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                LogUtil.e("主界面测试","66666666666666666666666666666");
                releaseCamera();
            }
        });
    }
    /**
     * One handler serves every bound clickable view, dispatched by id. The camera_text_imv id
     * falls through to default and does nothing.
     */
    @OnClick({R.id.camera_cancel, R.id.camera_surfaceview, R.id.camera_photo, R.id.camera_complete,R.id.camera_text_imv,R.id.camera_top_cancel,R.id.camera_top_publish})
    public void onCameraClick(View view) {

        switch (view.getId()) {
            case R.id.camera_cancel:
                // In capture mode, cancel closes the dialog. In review mode it drops back to
                // capture and restarts the preview, because takePicture leaves the preview
                // stopped.
                if(isCaptureMode){//主界面
                    this.dismiss();
                }else{
                    //重新拍照
                    isCaptureMode = true;
                    isShow = true;
                    mPreviewImv.setVisibility(View.GONE);
                    mCameraCancel.setText("取消");
                    mCameraComplete.setVisibility(View.GONE);
                    mCameraPhoto.setVisibility(View.VISIBLE);
                    // 开启预览
                    startPreview(mCamera,mSurfaceHolder);
                }
                break;
            // Tapping the running preview requests autofocus. The callback is created once and
            // reused.
            case R.id.camera_surfaceview:
                if(mCamera != null && isview){
                    if (mAutoFocusBack == null) {
                        mAutoFocusBack = new MyAutoFocusBack();
                    }
                    mCamera.autoFocus(mAutoFocusBack );
                }

                break;
            case R.id.camera_photo:
                if(isCaptureMode){
                    // isview blocks a second shutter tap while a picture is pending; it is set
                    // again only by a successful startPreview. Clearing isShow stops later
                    // readings from changing the overlay or measureData behind the taken photo.
                    if(isview){
                        isShow = false;
                        isview = false;
                        captrue();
                    }

                }
                break;
            case R.id.camera_complete:
                // Complete swaps the bottom bar for the top publish bar.
                // BleLibClass.startOrStopDevice is called only if isStop is false.
                if(!isCaptureMode){
                    mBottom.setVisibility(View.GONE);
                    mTop.setVisibility(View.VISIBLE);
                    if(!isStop){
                        BleLibClass.getInstance().startOrStopDevice();
                    }
                }
                break;
            case R.id.camera_top_cancel:
                this.dismiss();
                break;
            case R.id.camera_top_publish:
                // Publish does nothing until setMeasureData has accepted at least one reading.
                if (measureData != null)
                    uploadMeasureData(measureData);
                break;
            default:
                break;
        }

    }
    /**
     * Set from outside to record whether measuring has stopped. It is read only when a review is
     * completed.
     */
    public void setStop(boolean stop){
        isStop = stop;
    }
    /**
     * Drops the photo reference, so a later publish passes null as the bitmap.
     */
    public void setEmptyData(){
        saveBitmap = null;
    }
    /**
     * Builds the readings into JSON and wraps it with the user id and a fixed text as multipart
     * parts. It then hands these parts, with saveBitmap, to AppClient.publishScene. A
     * JSONException is only printed, and in that case nothing is sent.
     */
    private void uploadMeasureData(NoteContentDetailBean data){
        try {
            JSONObject object = new JSONObject();

            // The creation time is narrowed to int by the cast before it is stored.
            object.put("time_created",(int)data.getTime_created());


            object.put("tz","Asia/Shanghai");


            object.put("pm2.5",data.getPm2p5());


            object.put("pm10",data.getPm10());

            object.put("temperature",data.getTemperature());


            object.put("t_unit",data.getT_unit());

            object.put("humidity",data.getHumidity());

            object.put("aqi",data.getAqi());


            // An address that fails ToolUtil.checkString is sent as an empty string, so the
            // position key is present in both branches.
            if(ToolUtil.checkString(data.getAddress())){
                object.put("position",data.getAddress());
            }else{
                object.put("position","");
            }

            object.put("image","tt");

            String json = object.toString();
            LogUtil.e("测试", json);

            Map<String, RequestBody> params = new HashMap<>();
            params.put("user_id", RequestBody.create(null,data.getUser_id()));
            params.put("text", RequestBody.create(null,"测试11111"));

            // The key embeds a closing quote and a filename attribute. When the key is written
            // inside a name="…" header, the JSON part is sent as a file named pm.json.
            params.put("data\"; filename=\"pm.json",RequestBody.create(MediaType.parse("application/json"), json));
            // Only a non-empty response counts as success: it posts a publish LeftBean and
            // dismisses the dialog. An empty response leaves the dialog open.
            ProgressSubscriber<String> subscriber = new ProgressSubscriber<String>(context,true,null) {
                @Override
                public void onNext(String response) {
                    if (ToolUtil.checkString(response)){
                        LogUtil.e("上传数据成功",response);
                        RxBus.getDefault().post(new LeftBean("publish"));
                        CameraDialog.this.dismiss();
                    }
                }
            };
            AppClient.getInstance().publishScene(fragment,subscriber,params,saveBitmap);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns null instead of throwing when Camera.open fails, for example when the camera is
     * already in use. Callers treat null as a reason to dismiss.
     */
    private Camera getCamera(int cameraId)
    {
        Camera camera = null;
        try {
            camera = Camera.open(cameraId);
        } catch (Exception e) {
        }
        return camera;
    }

    /**
     * Applies the parameters, attaches the holder, sets the orientation for cameraId, then starts
     * the preview and sets isview. An IOException from setPreviewDisplay is printed and leaves
     * isview unchanged.
     */
    private void startPreview(Camera camera, SurfaceHolder holder) {
        try {
            if (camera == null){
                this.dismiss();
                return;
            }
            setupCamera(camera);
            camera.setPreviewDisplay(holder);
            CameraUtil.getInstance().setCameraDisplayOrientation((Activity) context,cameraId,camera);
            camera.startPreview();
            isview = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Selects autofocus when it is supported. The screen height is passed as the target to
     * CameraUtil's width-based size picker, for both the preview size and the picture size.
     */
    private void setupCamera(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();

        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }


        LogUtil.e("手机的宽高","sWidht="+width+"   ;sHeight="+height);
        Camera.Size previewSize = CameraUtil.getInstance().getPropSizeForWidth(parameters.getSupportedPreviewSizes(), height);
        LogUtil.e("预览的宽高","pWidht="+previewSize.width+"   ;pHeight="+previewSize.height);
        parameters.setPreviewSize(previewSize.width, previewSize.height);

        Camera.Size pictureSize = CameraUtil.getInstance().getPropSizeForWidth(parameters.getSupportedPictureSizes(), height);
        parameters.setPictureSize(pictureSize.width, pictureSize.height);
        LogUtil.e("拍照图片大小","rwidth="+pictureSize.width+"  ;rheight="+pictureSize.height);

        // None of the changes above reach the camera until this call. setParameters throws a
        // RuntimeException if the camera rejects a value.
        camera.setParameters(parameters);
    }
    /**
     * The JPEG callback decodes the bytes and has CameraUtil rotate the result for cameraId. It
     * then recycles the decoded bitmap and switches the views to review mode.
     */
    private void captrue(){
        mCamera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                isview = false;
                Bitmap bitmap = BitmapFactory.decodeByteArray(data,0,data.length);
                saveBitmap = CameraUtil.getInstance().setTakePicktrueOrientation(cameraId, bitmap);
                if(!bitmap.isRecycled()){
                    bitmap.recycle();
                }

                mPreviewImv.setVisibility(View.VISIBLE);
                mPreviewImv.setImageBitmap(saveBitmap);
                mCameraCancel.setText("重拍");
                mCameraCancel.setVisibility(View.VISIBLE);
                mCameraComplete.setVisibility(View.VISIBLE);
                mCameraPhoto.setVisibility(View.GONE);
                isCaptureMode = false;

            }
        });
    }
    /**
     * The preview callback is cleared and the preview stopped before release. Nulling the field is
     * what lets checkCamera reopen the camera.
     */
    private void releaseCamera(){
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }
    public void setlocation(String name){
        location.setText(name);
    }
    /**
     * Readings are shown and stored only while isShow is true, so after the shutter the overlay
     * stays matched to the photo. A reading with zero PM2.5 or zero PM10 is ignored and the
     * previous one is kept; for example, pm2.5 35 with pm10 0 changes nothing.
     */
    public void setMeasureData(NoteContentDetailBean data){
       if(isShow){
           if(data.getPm2p5() == 0 || data.getPm10() == 0){
               return;
           }
           measureData = data;
           time.setText(measureData.getDate());
           // The percent sign is appended after the formatted resource string.
           humidity.setText(context.getResources().getString(R.string.measureFragment_humity, String.valueOf(measureData.getHumidity())) + "%");
           temperature.setText(context.getResources().getString(R.string.measureFragment_temp, String.valueOf(measureData.getTemperature())));
           aqi.setText(String.valueOf(measureData.getAqi()));
           aqiView.setAqi(measureData.getAqi());
           pm2_5.setText(String.valueOf(measureData.getPm2p5()));
           pm10.setText(String.valueOf(measureData.getPm10()));
       }


    }

    /**
     * 自动对焦回调
     */
    private class MyAutoFocusBack implements Camera.AutoFocusCallback {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            if (success) {
                // 自动对焦成功
                LogUtil.e("自动对焦","自动对焦成功!");
            }
        }
    }
    private MyAutoFocusBack mAutoFocusBack;
    Camera mCamera;
    int cameraId = 0;//0是后置,1是前置
    int width,height;
    SurfaceHolder mSurfaceHolder;
    /**
     * True once a preview has started. Reset when the shutter is pressed.
     */
    boolean isview = false;
    private int defaultEditTextHeight;
    /**
     * Rotated photo from the last capture. It is sent on publish and cleared by setEmptyData.
     */
    private Bitmap saveBitmap;
    boolean isCaptureMode = true;//为true,开启预览,false,关闭预览
    private boolean isShow = true;//true表示主界面显示
    private boolean isStop = false;//true代表测量已经停止了
    /**
     * Last reading accepted by setMeasureData. It stays null until a reading passes the zero
     * check, which keeps publish inactive.
     */
    private NoteContentDetailBean measureData;
}

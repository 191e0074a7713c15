/*
 * Drives the home measuring screen: it binds the layout's views, turns taps into BLE device
 * start/stop commands through the BleLibClass singleton, and shows each reading that outside code
 * hands to setMeasureData. The fields type, isStart, first, isSave and currentMeasureType are the
 * shared run state that the click handler, sceneMeasure, the camera dialog's dismiss listener and
 * setMeasureData all read and change. A finished reading is added to measureDatas and to the chart
 * pager, and for a logged-in user it is also saved to CemDb and uploaded; the server's event_id is
 * then written back to that record. onCreateView must run before any public setter, because they
 * all touch bound views or context. handleOnBack dereferences dataFragment, which is set only once
 * the data list has been opened, so callers check isHandle first.
 */
package com.norribex.fragment;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norribex.bean.NoteContentDetailBean;
import com.norribex.bluetooth.BleLibClass;
import com.norribex.database.CemDb;
import com.norribex.dt_96.LoginActivity;
import com.norribex.dt_96.R;
import com.norribex.network.AppClient;
import com.norribex.network.ProgressSubscriber;
import com.norribex.setting.DTPrefs;
import com.norribex.setting.GlobleUserInfo;
import com.norribex.ui.cemcamera.CameraDialog;
import com.norribex.ui.myview.AqiView;
import com.norribex.ui.myview.BaselineView;
import com.norribex.ui.myview.ChartTimeTool;
import com.norribex.ui.myview.ChartViewPager;
import com.norribex.ui.myview.EnumTimeType;
import com.norribex.util.LogUtil;
import com.norribex.util.PermissionsUtil;
import com.norribex.util.ToastUtil;
import com.norribex.util.ToolUtil;
import com.norribex.util.event.LeftBean;
import com.norribex.util.event.RxBus;
import com.trello.rxlifecycle.components.support.RxFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//首页：测量页面
public class MeasureFragment extends RxFragment{

    /**
     * Mode 2 (scene) only lasts for one run: sceneMeasure saves the previous mode in
     * currentMeasureType, and the final scene reading restores it, so outside a scene run type is
     * 0 or 1.
     */
    private int type=1;//测量方式：0--普通测量;1--持续监控 ；2--场景测量
    //常态下的测量
    @BindView(R.id.measure_normal_bt)
    TextView measureNormal;
    //场景测量
    @BindView(R.id.measure_scene_bt)
    TextView measureScene;

    //温度
    @BindView(R.id.measure__temperature_tv)
    TextView temprature;
    //湿度
    @BindView(R.id.measure__humidity_tv)
    TextView humidity;
    //aqi
    @BindView(R.id.measure_aqi_tv)
    TextView aqi;
    //测量结果
    @BindView(R.id.measure_time_tv)
    TextView time;
    //pm2.5
    @BindView(R.id.measure__pm2_tv)
    BaselineView pm2_5;
    //pm10
    @BindView(R.id.measure__pm1_tv)
    BaselineView pm10;
    //圆形view
    @BindView(R.id.measure_aqi_imv_icon)
    AqiView aqiImv;


    //位置
    @BindView(R.id.measure_location_tv)
    TextView location;

    @BindView(R.id.measure_data_time)
    TextView measureDataTime;
    @BindView(R.id.measure_data_list)
    TextView measureDataList;

    @BindView(R.id.measure_cloud1)
    ImageView cloud;
    @BindView(R.id.measure_bird)
    ImageView bird;
    @BindView(R.id.measure_control)
    TextView control;
    @BindView(R.id.measure_normal)
    TextView normal;

    @BindView(R.id.measure_unlogin)
    RelativeLayout unlogin;

    @BindView(R.id.measure_main_content)
    RelativeLayout main_content;
    @BindView(R.id.measure_chart_viewpager)
    ChartViewPager mViewPager;

    @BindView(R.id.id_measure_day)
    TextView measureDay;
    @BindView(R.id.id_measure_week)
    TextView measureWeek;
    @BindView(R.id.id_measure_month)
    TextView measureMonth;

    /**
     * Holds 0, 1 or 2 for the day, week or month button. It chooses which of dayInfo, weekInfo and
     * monthInfo measureDataTime shows, and it lets a tap on the already selected button do
     * nothing.
     */
    private int chartPositon=0;

    @BindView(R.id.id_title_bt)
    ImageView toggle;

    @BindView(R.id.id_title_location)
    TextView location_tv;

    @BindView(R.id.measure_bluetooth_state)
    TextView bluetoothState;

    /**
     * Set only when the data list is opened; isHandle and handleOnBack work on this child
     * fragment.
     */
    private DataFragment dataFragment;

    private ToastUtil mToast;
    private Context context;

    private BleLibClass mBleLibClass;
    /**
     * True while a device run is in progress. It blocks mode switches and scene starts, and
     * setMeasureData sets it again on every incoming reading.
     */
    private boolean isStart=false;
    /**
     * Cleared when the camera dialog is dismissed during a run, so the closing scene reading is
     * not passed to the dialog; setMeasureData sets it back to true after that reading.
     */
    private boolean isSave=true;

    //动画
    ObjectAnimator birdAnimator;
    private AnimationDrawable birdDrawable;
    ObjectAnimator cloudAnimator;
    /**
     * Plays the bird and cloud animators together; the lifecycle callbacks start and cancel it
     * only when initBgAnimator has built it.
     */
    AnimatorSet animatorSet;


    private CemDb cemDb;

    /**
     * Null when nobody is logged in; handleMeasureData and the update branches of setMeasureData
     * then skip local storage and upload.
     */
    private String user_id;
    /**
     * Address text from setCompleteLocation, given to the camera dialog, stored on saved records
     * and uploaded as the position.
     */
    private String completeAddress;

    /**
     * Readings recorded in this session. Only the last element's time_created is compared, to tell
     * a newer reading from a repeat of the last one.
     */
    private List<NoteContentDetailBean> measureDatas;
    /**
     * Marks that the running-state labels for the current run are already applied, so later
     * readings in the same run do not set them again.
     */
    private boolean first=false;

    private View rootView;
    /**
     * Formatted date labels for the day, week and month charts; getDateInfo fills all three at
     * once.
     */
    private String dayInfo;
    private String weekInfo;
    private String monthInfo;

    /**
     * Attaches an empty argument bundle; the fragment reads no arguments.
     */
    public static MeasureFragment newInstance() {
        MeasureFragment fragment=new MeasureFragment();
        Bundle args=new Bundle();

        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Builds the view, binds fields and sets up chart and layout listeners; the bound views exist
     * only after ButterKnife.bind runs here.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mToast=new ToastUtil(getActivity());
        // checkIsLogin below overwrites this user_id with the login flag taken into account.
        if (GlobleUserInfo.getInstance().getBean()!=null) {
            user_id = GlobleUserInfo.getInstance().getBean().getUser_id();
            LogUtil.e("measureFragment", "user_id=" + user_id);
        }
        cemDb= CemDb.getDb();
        rootView=inflater.inflate(R.layout.fragment_measure_layout, container,false);
        // Must come before any bound field is used, including checkIsLogin and the baseline views
        // just after.
        ButterKnife.bind(this,rootView);
        context=getActivity();
        mBleLibClass=BleLibClass.getInstance();
        checkIsLogin();
        // Gives both baseline views fixed starting values that stay until the first reading with
        // nonzero PM values replaces their content.
        pm2_5.setInfo(95, 90, "29", 1);
        pm10.setInfo(95, 24, "12", 2);

        // Runs after the first layout pass, when main_content's LayoutParams exist. It removes
        // itself, so the change to the height runs once and does not fire again on the relayout
        // that setLayoutParams causes.
        main_content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                LinearLayout.LayoutParams params= (LinearLayout.LayoutParams) main_content.getLayoutParams();
                // Height is the screen height minus 80dp minus the status bar. For example, a
                // 1920px screen at density 3 with a 72px status bar gives 1920 − 240 − 72 =
                // 1608px. The cast needs main_content's parent to be a LinearLayout.
                params.height=ToolUtil.SCREENHEIGHT-ToolUtil.dpToPx(context, 80)-ToolUtil.getStatusBarHeight(context);
                main_content.setLayoutParams(params);
                main_content.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        time.setText(ToolUtil.getCurrentTime(System.currentTimeMillis()));

        measureDatas=new ArrayList<>();
        // Labels start from the current time, and chartPositon starts at 0, so the day label is
        // shown first.
        getDateInfo(System.currentTimeMillis());
        measureDataTime.setText(dayInfo);
        // When the pager changes page, the labels are rebuilt from the first chart entry's
        // time_created, which is in seconds, hence the ×1000. This needs the chart data to hold at
        // least one entry.
        mViewPager.setOnChartViewTimeListener(new ChartViewPager.OnChartViewTimeListener() {
            @Override
            public void onChartTime(int position) {
                getDateInfo(mViewPager.getChartViewData().get(0).getTime_created()*1000);
                if (position==0){
                    measureDataTime.setText(dayInfo);
                }else if (position==1){
                    measureDataTime.setText(weekInfo);
                }else if (position==2){
                    measureDataTime.setText(monthInfo);
                }
            }
        });
        return rootView;
    }

    /**
     * Takes milliseconds. The day label comes from seconds, and the week and month labels join the
     * first and last dates of ChartTimeTool's lists with "～". Both lists must be non-empty.
     */
    private void getDateInfo(long millTime){
        Date date=new Date(millTime);

        dayInfo=ToolUtil.getShowTime(millTime/1000);
        List<Date> weekTimes=ChartTimeTool.getInstance().getCurrentTime(EnumTimeType.Week, date);
        weekInfo=ToolUtil.getShowTime(weekTimes.get(0))+"～"+ToolUtil.getShowTime(weekTimes.get(weekTimes.size()-1));

        List<Date> monthTimes=ChartTimeTool.getInstance().getCurrentTime(EnumTimeType.Mouth,date);
        monthInfo=ToolUtil.getShowTime(monthTimes.get(0))+"～"+ToolUtil.getShowTime(monthTimes.get(monthTimes.size()-1));
    }

    /**
     * Starts the bird's frame animation and a 20s diagonal flight, and a 70s linear cloud scroll.
     * Both repeat forever from their start point.
     */
    public void initBgAnimator(){
        birdDrawable= (AnimationDrawable) bird.getDrawable();
        birdDrawable.start();
        // The bird ends 30dp past the right screen edge and 120dp higher than where it started, so
        // each restart looks like a new bird entering.
        PropertyValuesHolder holderX=PropertyValuesHolder.ofFloat("translationX", 0, ToolUtil.SCREENWIDTH+ToolUtil.dpToPx(context, 30));
        PropertyValuesHolder holderY=PropertyValuesHolder.ofFloat("translationY", 0,ToolUtil.dpToPx(context, -120));
        birdAnimator=ObjectAnimator.ofPropertyValuesHolder(bird,holderX,holderY);
        birdAnimator.setDuration(20*1000);
        birdAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        birdAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        birdAnimator.setRepeatMode(ObjectAnimator.RESTART);

        LinearLayout.LayoutParams layoutParams= (LinearLayout.LayoutParams) cloud.getLayoutParams();
        // The cloud is made twice the screen width, so a shift of one screen width keeps the
        // screen covered. For example, a 1080px screen gives a 2160px cloud that slides from 0 to
        // −1080 and then jumps back to 0.
        layoutParams.width=ToolUtil.SCREENWIDTH*2;
        cloud.setLayoutParams(layoutParams);
        cloudAnimator=ObjectAnimator.ofFloat(cloud, "translationX",0,-ToolUtil.SCREENWIDTH);
        cloudAnimator.setDuration(70*1000);
        cloudAnimator.setInterpolator(new LinearInterpolator());
        cloudAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        cloudAnimator.setRepeatMode(ObjectAnimator.RESTART);
        animatorSet=new AnimatorSet();
        animatorSet.playTogether(birdAnimator, cloudAnimator);
        animatorSet.start();
    }

    /**
     * Restarts the set that onPause cancelled; the animations then start over from the beginning.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (animatorSet!=null&&!animatorSet.isStarted()){
            animatorSet.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (animatorSet!=null&&animatorSet.isStarted()){
            animatorSet.cancel();
        }
    }

    /**
     * Drops the set so that a later onResume does not restart animators tied to views that were
     * destroyed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (animatorSet!=null){
            animatorSet.cancel();
            animatorSet=null;
        }
    }



    /**
     * A user counts as logged in only when the login flag is set and the user bean exists;
     * otherwise the login prompt shows and the data list button hides.
     */
    public void checkIsLogin(){
        if (DTPrefs.getInstance().getIsLogin() &&GlobleUserInfo.getInstance().getBean()!=null){
            unlogin.setVisibility(View.GONE);
            user_id=GlobleUserInfo.getInstance().getBean().getUser_id();
            measureDataList.setVisibility(View.VISIBLE);
        }else {
            unlogin.setVisibility(View.VISIBLE);
            user_id=null;
            measureDataList.setVisibility(View.GONE);
        }
    }


    /**
     * One handler for all tapped views, chosen by view id.
     */
    @OnClick({R.id.measure_control,R.id.measure_normal,R.id.measure_data_list,R.id.measure_scene_bt,R.id.measure_normal_bt,R.id.id_title_bt,
            R.id.measure_unlogin,R.id.id_measure_day,R.id.id_measure_week,R.id.id_measure_month})
    public void onMeasureClick(View view){
        switch (view.getId()){
            // Each chart tab clears all three tab backgrounds, highlights its own, and tells the
            // pager which time range and page index to show.
            case R.id.id_measure_day:
                if (chartPositon!=0) {
                    chartPositon=0;
                    resetBackground();
                    measureDataTime.setText(dayInfo);
                    measureDay.setBackgroundResource(R.color.chartButton);
                    mViewPager.setType(EnumTimeType.Day, 0);
                }

                break;
            case R.id.id_measure_week:
                if (chartPositon!=1){
                    chartPositon=1;
                    resetBackground();
                    measureDataTime.setText(weekInfo);
                    measureWeek.setBackgroundResource(R.color.chartButton);
                    mViewPager.setType(EnumTimeType.Week, 1);
                }

                break;
            case R.id.id_measure_month:
                if (chartPositon!=2){
                    chartPositon=2;
                    resetBackground();
                    measureDataTime.setText(monthInfo);
                    measureMonth.setBackgroundResource(R.color.chartButton);
                    mViewPager.setType(EnumTimeType.Mouth,2);
                }

                break;
            // Asks the hosting screen, through the RxBus event, to open the left menu.
            case R.id.id_title_bt://弹出左边菜单
                RxBus.getDefault().post(new LeftBean(true));
                break;
            // Switches to monitor mode only when no run is active and the mode actually changes;
            // the two segment backgrounds swap to show monitor as pressed.
            case R.id.measure_control:
                if (!isStart){
                    if (type!=1){
                        type=1;
                        measureNormal.setText(context.getResources().getString(R.string.measureFragment_monitor_start));
                        normal.setBackgroundResource(R.drawable.measure_left_shape_normal);
                        control.setBackgroundResource(R.drawable.measure_right_shape_press);
                    }
                }

                break;
            // Opens the data list as a child fragment over measure_container with the pager's
            // current data. It is added to the back stack so a back press removes it.
            case R.id.measure_data_list:
                dataFragment= DataFragment.newInstance(mViewPager.getChartViewData());
                FragmentTransaction transaction=getChildFragmentManager().beginTransaction();
                transaction.add(R.id.measure_container, dataFragment);
                transaction.addToBackStack(null);
                transaction.commit();
                break;
            // Switches to single measurement under the same rules as the monitor segment,
            // restoring the unpressed segment backgrounds.
            case R.id.measure_normal:
                if (!isStart){
                    if (type!=0){
                        type=0;
                        measureNormal.setText(context.getResources().getString(R.string.measureFragment_normal_measure));
                        normal.setBackgroundResource(R.drawable.measure_left_shape);
                        control.setBackgroundResource(R.drawable.measure_right_shape);

                    }
                }

                break;

            // Toggles a run when the device is connected; otherwise shows a hint. Both toggle
            // directions send the same startOrStopDevice call, so isStart has to match the
            // device's real state.
            case R.id.measure_normal_bt:
                if (mBleLibClass.isConnect()){
                    // A click while a single or scene measurement runs is ignored. In monitor mode
                    // (type 1) the same click stops the run.
                    //测量进行中且不是持续监控时，忽略点击
                    if (!isStart||type==1){
                        // Stopping clears first, so the next run's first reading applies the
                        // running labels again, and it restores the scene button's background.
                        if (isStart){
                            isStart=false;
                            first=false;
                            if (type==0){
                                measureNormal.setText(context.getResources().getString(R.string.measureFragment_normal_measure));
                            }else {
                                measureNormal.setText(context.getResources().getString(R.string.measureFragment_monitor_start));
                                measureScene.setBackgroundResource(R.drawable.measure_shape);
                            }
                        }else {
                            // Starting sets first ahead of any reading, so setMeasureData does not
                            // reapply the labels set here; the scene button is shown as disabled
                            // for the run.
                            isStart=true;
                            first=true;
                            if (type==0){
                                measureNormal.setText(context.getResources().getString(R.string.measureFragment_measuring));
                                measureNormal.setBackgroundResource(R.drawable.measure_shape_unpress);
                            }else {
                                measureNormal.setText(context.getResources().getString(R.string.measureFragment_monitor_stop));
                            }
                            measureScene.setBackgroundResource(R.drawable.measure_shape_unpress);
                        }
                        mBleLibClass.startOrStopDevice();
                    }
                }else {
                    Toast.makeText(context,context.getResources().getString(R.string.measureFragment_measure_tip),Toast.LENGTH_SHORT).show();
                }
                break;

            // A scene run can begin only when no other run is active and the device is connected.
            case R.id.measure_scene_bt:
                if (!isStart){
                    if (mBleLibClass.isConnect()){
                        // If the camera permission is not yet granted, the request uses the single
                        // permission request code and onRequestPermissionsResult resumes sceneMeasure.
                        if (isPermissionGranted(Manifest.permission.CAMERA,PermissionsUtil.REQUEST_STATUS_SINGLE_CODE)){
                            sceneMeasure();
                        }
                    }else {
                        Toast.makeText(context,context.getResources().getString(R.string.measureFragment_measure_tip),Toast.LENGTH_SHORT).show();
                    }
                }

                break;
            // Sends the user to the login screen; nothing in this handler refreshes login state
            // afterwards.
            case R.id.measure_unlogin://去登陆
                LogUtil.e("1111111111", "111111111111111111111111");
                Intent intent = new Intent(context, LoginActivity.class);
                context.startActivity(intent);
                break;
        }
    }

    /**
     * Created on the first scene measurement and reused after that.
     */
    private CameraDialog mCameraDialog;

    /**
     * The mode in effect before a scene run; the final scene reading writes it back into type.
     */
    private int currentMeasureType=1;
    /**
     * On the first call it creates the dialog and its dismiss listener; on later calls it calls
     * checkCamera instead. Then it switches to scene mode, starts the device and shows the dialog.
     */
    private void sceneMeasure(){
        if (mCameraDialog==null){
            mCameraDialog=new CameraDialog(context,this);
            mCameraDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Closing the dialog during a run stops the device and clears isSave, so the
                    // closing reading is not forwarded. The dialog's data is cleared on every
                    // dismissal.
                    if (isStart) {
                        isStart = false;
                        isSave=false;
                        mBleLibClass.startOrStopDevice();
                    }
                    mCameraDialog.setEmptyData();
                }
            });
        }else{
            mCameraDialog.checkCamera();
        }

        // Saved before type becomes 2; otherwise the mode to restore after the scene run would be
        // lost.
        currentMeasureType=type;
        type=2;
        // isStart becomes true only if the start command was sent, so a disconnected device leaves
        // the scene button usable.
        if (mBleLibClass.isConnect()) {
            mBleLibClass.startOrStopDevice();
            isStart=true;
        }
        // The address goes to the dialog only when ToolUtil.checkString accepts it.
        if (ToolUtil.checkString(completeAddress)){
            mCameraDialog.setlocation(completeAddress);
        }
        mCameraDialog.show();
    }

    /**
     * Returns true right away below API 23, where permissions are granted at install time.
     * Otherwise a missing permission triggers an asynchronous request and returns false, and the
     * answer arrives in onRequestPermissionsResult with the same request code.
     */
    protected boolean isPermissionGranted(String permission, int requestCode){
        //版本判断。当手机系统不低于 23 时，才有必要去判断权限是否获取
        if (Build.VERSION.SDK_INT< Build.VERSION_CODES.M){
            return true;
        }
        boolean isGranted=true;

        //检查该权限是否已经获取
        if (getActivity().checkSelfPermission(permission)!= PackageManager.PERMISSION_GRANTED){
            isGranted=false;
            //如果没有授予该权限，就去提示用户请求
            requestPermissions(new String[]{permission}, requestCode);
        }
        return isGranted;
    }

    /**
     * Resumes the scene measurement after the camera permission is granted. It checks isStart and
     * the connection again because either may have changed while the system prompt was open; a
     * denial shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode==PermissionsUtil.REQUEST_STATUS_SINGLE_CODE){
            if (grantResults.length>0&&grantResults[0]==PackageManager.PERMISSION_GRANTED){
                if (!isStart) {
                    if (mBleLibClass.isConnect()) {
                        sceneMeasure();
                    }
                }
            }else {
                mToast.showTextShort(context.getResources().getString(R.string.permission_camera));
            }
        }
    }

    /**
     * Clears all three tab highlights so that only the tab set next appears selected.
     */
    private void resetBackground(){
        measureDay.setBackground(null);
        measureWeek.setBackground(null);
        measureMonth.setBackground(null);
    }



    /**
     * Only stores the address; it is used the next time a scene dialog opens, a record is saved or
     * a reading is uploaded.
     */
    public void setCompleteLocation(String location){
        this.completeAddress=location;
    }

    /**
     * Each text is applied only when ToolUtil.checkString accepts it; otherwise the previous text
     * stays.
     */
    public void setLocation(String title,String locationStr){
        if (ToolUtil.checkString(title)){
            location_tv.setText(title);
        }
        if (ToolUtil.checkString(locationStr)){
            location.setText(locationStr);
        }
    }

    /**
     * Handles one device reading according to the current mode. In every mode, status code 207
     * ends the run and decides whether the reading is stored or forwarded.
     */
    public void setMeasureData(NoteContentDetailBean bean){
        // time_created is in seconds. If a reading's day label differs from dayInfo (for example,
        // labels built yesterday and a reading taken after midnight), all three labels are rebuilt
        // and the one for the current tab is shown.
        if (bean.getTime_created()!=0&&!ToolUtil.getShowTime(bean.getTime_created()).equals(dayInfo)){
            LogUtil.e("测试时间","dayinfo="+dayInfo+"  ;current="+bean.getTime_created());
            getDateInfo(bean.getTime_created()*1000);
            if (chartPositon==0){
                measureDataTime.setText(dayInfo);
            }else if (chartPositon==1){
                measureDataTime.setText(weekInfo);
            }else if (chartPositon==2){
                measureDataTime.setText(monthInfo);
            }
        }

        // Any reading marks a run as active, even one started from the device itself, so the mode
        // buttons lock until a 207 arrives.
        isStart=true;
        // Single measurement: only the 207 reading is shown and recorded; the readings before it
        // just switch the labels to the measuring state once.
        if (type==0){
            if (!first) {
                first=true;
                measureNormal.setText(context.getResources().getString(R.string.measureFragment_measuring));
                measureNormal.setBackgroundResource(R.drawable.measure_shape_unpress);
                measureScene.setBackgroundResource(R.drawable.measure_shape_unpress);
            }
            if (bean.getStatusCode()==207){
                // Values are shown only when both PM readings are nonzero. The run still ends and
                // the reading is still recorded when either one is zero.
                if (bean.getPm2p5()!=0&&bean.getPm10()!=0){
                    time.setText(bean.getDate());
                    humidity.setText(context.getResources().getString(R.string.measureFragment_humity, String.valueOf(bean.getHumidity()))+"%");
                    temprature.setText(context.getResources().getString(R.string.measureFragment_temp,String.valueOf(bean.getTemperature())));
                    aqi.setText(String.valueOf(bean.getAqi()));
                    aqiImv.setAqi(bean.getAqi());
                    pm2_5.setContent(String.valueOf(bean.getPm2p5()));
                    pm10.setContent(String.valueOf(bean.getPm10()));
                }
                isStart=false;
                first=false;
                measureNormal.setText(context.getResources().getString(R.string.measureFragment_normal_measure));
                measureNormal.setBackgroundResource(R.drawable.measure_shape);
                measureScene.setBackgroundResource(R.drawable.measure_shape);
                // A reading newer than the last recorded one is appended. For the same or an older
                // time, only a logged-in user's last record is updated. For example, with the last
                // time at 1000, a reading at 1005 is appended, while one at 1000 updates the
                // stored record and adds no chart point.
                if (measureDatas.size()>0) {
                    if (bean.getTime_created()>measureDatas.get(measureDatas.size()-1).getTime_created()){
                        LogUtil.e("测试","1111111111111111111111111");
                        handleMeasureData(bean);
                    }else {//更新数据
                        if (ToolUtil.checkString(user_id)) {
                            cemDb.updateTmp(bean,measureDatas.get(measureDatas.size() - 1));
                        }
                    }

                }else {
                    LogUtil.e("测试","222222222222222222222222");
                    handleMeasureData(bean);
                }
            }
        }else if (type==1){
            // Monitor mode: every reading with nonzero PM values refreshes the display, and only
            // the 207 reading is recorded, by the same append-or-update rule as single
            // measurement.
            if (!first) {
                first=true;
                measureNormal.setText(context.getResources().getString(R.string.measureFragment_monitor_stop));
                measureScene.setBackgroundResource(R.drawable.measure_shape_unpress);

            }
            Log.e("监控测试数据","11111111111111111111111");
            if (bean.getPm2p5()!=0&&bean.getPm10()!=0){
                time.setText(bean.getDate());
                humidity.setText(context.getResources().getString(R.string.measureFragment_humity, String.valueOf(bean.getHumidity()))+"%");
                temprature.setText(context.getResources().getString(R.string.measureFragment_temp,String.valueOf(bean.getTemperature())));
                aqi.setText(String.valueOf(bean.getAqi()));
                aqiImv.setAqi(bean.getAqi());
                pm2_5.setContent(String.valueOf(bean.getPm2p5()));
                pm10.setContent(String.valueOf(bean.getPm10()));
            }

            if (bean.getStatusCode()==207){
                isStart=false;
                first=false;
                measureNormal.setText(context.getResources().getString(R.string.measureFragment_monitor_start));
                measureScene.setBackgroundResource(R.drawable.measure_shape);
                if (measureDatas.size()>0) {
                    if (bean.getTime_created()>measureDatas.get(measureDatas.size()-1).getTime_created()){
                        handleMeasureData(bean);
                    }else {//更新数据
                        if (ToolUtil.checkString(user_id)) {
                            cemDb.updateTmp(bean,measureDatas.get(measureDatas.size() - 1));
                        }
                    }

                }else {
                    handleMeasureData(bean);
                }
            }
        }else if (type==2){
            // Scene mode: every reading before 207 goes to the camera dialog with the user id and
            // address attached, and nothing is stored in measureDatas here.
            if (bean.getPm2p5()!=0&&bean.getPm10()!=0){
                time.setText(bean.getDate());
                humidity.setText(context.getResources().getString(R.string.measureFragment_humity, String.valueOf(bean.getHumidity()))+"%");
                temprature.setText(context.getResources().getString(R.string.measureFragment_temp,String.valueOf(bean.getTemperature())));
                aqi.setText(String.valueOf(bean.getAqi()));
                aqiImv.setAqi(bean.getAqi());
                pm2_5.setContent(String.valueOf(bean.getPm2p5()));
                pm10.setContent(String.valueOf(bean.getPm10()));
            }

            if (bean.getStatusCode()==207){
                // Restores the mode saved by sceneMeasure and tells the dialog the run has
                // stopped.
                type=currentMeasureType;
                isStart=false;
                mCameraDialog.setStop(true);

                // False only when the dialog was dismissed during the run; the closing reading is
                // then dropped, and isSave is reset for the next run.
                if (isSave){
                    LogUtil.e("scene测量","1111111111111111111111111111");
                    bean.setUser_id(user_id);
                    bean.setAddress(completeAddress);
                    mCameraDialog.setMeasureData(bean);
                }
                isSave=true;
            }else {
                LogUtil.e("scene测量","222222222222222222222222");
                bean.setUser_id(user_id);
                bean.setAddress(completeAddress);
                mCameraDialog.setMeasureData(bean);
            }
        }

    }

    /**
     * 记录最新测量数据并刷新图表，登录用户还会保存并上传
     */
    private void handleMeasureData(NoteContentDetailBean data){
        // Flag 0 marks the record as saved locally. uploadMeasureData sets it to 1 together with the
        // event_id once the server replies.
        if (ToolUtil.checkString(user_id)) {//处理登录用户的最新数据
            // Saved with flag 0 before the upload starts, so that the record already exists when
            // updateTmp runs in the upload callback.
            LogUtil.e("测试","3333333333333333333333333");
            data.setSure(true);
            data.setCacheFlag(1);
            data.setFlag(0);
            data.setUser_id(user_id);
            data.setAddress(completeAddress);
            CemDb.getDb().saveTmp(data);
            measureDatas.add(data);
            // The pager receives a one-element list, so each recorded reading adds one chart
            // point.
            mViewPager.addDatas(Collections.singletonList(data));
            uploadMeasureData(data);
        }else{//没有登录用户的最新数据
            LogUtil.e("测试","444444444444444444444444444444");
            measureDatas.add(data);
            mViewPager.addDatas(Collections.singletonList(data));
        }
    }

    //上传测量数据
    private void uploadMeasureData(final NoteContentDetailBean data){
        // Builds the upload body from the record. time_created is cast to int seconds, and
        // position is sent as an empty string when the address fails ToolUtil.checkString.
        try {
            JSONObject jo = new JSONObject();
            jo.put("user_id", data.getUser_id());
            jo.put("time_created",(int)data.getTime_created());
            LogUtil.e("测试上传", "上传时间" + (int) data.getTime_created());
            jo.put("tz", "Asia/Shanghai");
            jo.put("pm2.5", data.getPm2p5());
            jo.put("pm10", data.getPm10());
            jo.put("temperature", data.getTemperature());
            jo.put("t_unit", data.getT_unit());
            jo.put("humidity", data.getHumidity());
            jo.put("aqi", data.getAqi());
            if (ToolUtil.checkString(data.getAddress())) {
                jo.put("position", data.getAddress());
            }else {
                jo.put("position","");
            }
            String data_json = jo.toString();
            LogUtil.e("测试", data_json);
            ProgressSubscriber<String> subscriber = new ProgressSubscriber<String>(getActivity(), false,mToast) {
                @Override
                public void onNext(String s) {
                    // A non-empty reply is parsed for event_id, and the stored record is marked
                    // flag 1. If the reply is not JSON or has no event_id, the exception is logged
                    // and the record keeps flag 0.
                    if (ToolUtil.checkString(s)){
                        LogUtil.e("上传数据成功",s);
                        try {
                            JSONObject jo=new JSONObject(s);
                            data.setEvent_id(jo.getString("event_id"));
                            data.setFlag(1);
                            CemDb.getDb().updateTmp(data);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
            // The fragment is passed in together with the subscriber, and the request body is the
            // JSON string built above.
            AppClient.getInstance().uploadMeasureData(this, subscriber, data_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the back press to the open data list; callers check isHandle first, since
     * dataFragment stays null until the list has been opened.
     */
    public void handleOnBack(){
        dataFragment.handleOnBack();
    }

    /**
     * True only while the data list child fragment exists and is attached.
     */
    public boolean isHandle(){
        return dataFragment!=null&&dataFragment.isAdded();
    }

    /**
     * Delegates to the pager's startChart; it needs the views bound in onCreateView.
     */
    public void startChartView(){
        mViewPager.startChart();
    }

    /**
     * Shows the given text unchanged.
     */
    public void setBlueToothState(String state){
        bluetoothState.setText(state);
    }
}

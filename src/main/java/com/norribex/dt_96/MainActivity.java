/*
 * Runs the app's main screen: a bottom bar switches between three fragments (measure, log,
 * project), which are kept alive and swapped by hide/show, and a sliding left drawer shows the
 * user icon. RxBus events from other screens toggle the drawer, refresh login state, flag an icon
 * reload or refresh the log fragment. About 200 ms after creation it starts Bluetooth, whose
 * callbacks push connection state and readings into the measure fragment. It then syncs server
 * data and uploads locally queued records. A single location request fills the measure fragment's
 * place labels and is retried after 90 s only when the callback receives no location.
 */
package com.norribex.dt_96;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.norribex.bean.NoteContentDetailBean;
import com.norribex.bean.UserBean;
import com.norribex.bluetooth.BleLibClass;
import com.norribex.bluetooth.BluetoothStateClass;
import com.norribex.bluetooth.obj.BaseLeyuDataObj;
import com.norribex.database.CemDb;
import com.norribex.fragment.ContentFragment;
import com.norribex.fragment.MeasureFragment;
import com.norribex.fragment.ProjectFragment;
import com.norribex.network.AppClient;
import com.norribex.network.ProgressSubscriber;
import com.norribex.setting.DTPrefs;
import com.norribex.setting.GlobleUserInfo;
import com.norribex.ui.slidingmenu.LeftView;
import com.norribex.ui.slidingmenu.SlidingMenu;
import com.norribex.util.LogUtil;
import com.norribex.util.PermissionsUtil;
import com.norribex.util.ToastUtil;
import com.norribex.util.ToolUtil;
import com.norribex.util.event.LeftBean;
import com.norribex.util.event.RxBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 主界面
 */
public class MainActivity extends BaseActivity {

    /**
     * These views are injected by ButterKnife.bind in onCreate, so they are null until that call;
     * setTabSelection and hideFragment change their icons and colours.
     */
    @BindView(R.id.id_bottom_first)
    RelativeLayout bottom_measure;//底部第一个按钮
    @BindView(R.id.id_bottom_first_imv)
    ImageView firstImv;
    @BindView(R.id.id_bottom_first_tv)
    TextView firstTv;

    @BindView(R.id.id_bottom_second)
    RelativeLayout bottom_content;//底部第二个按钮
    @BindView(R.id.id_bottom_second_imv)
    ImageView secondImv;
    @BindView(R.id.id_bottom_second_tv)
    TextView secondTv;

    @BindView(R.id.id_bottom_third_imv)
    ImageView thirdImv;
    @BindView(R.id.id_bottom_third_tv)
    TextView thirdTv;
    /**
     * Container that the drawer's canvas transformer shrinks and fades as the menu opens.
     */
    @BindView(R.id.id_container)
    RelativeLayout rl;

    /**
     * Each fragment is null until its tab is first shown, or until it is looked up by tag after
     * recreation; other methods null-check them for that reason.
     */
    private MeasureFragment measureFragment;//测量页面
    private ContentFragment contentFragment;//日志页面
    private ProjectFragment projectFragment;//工程页面

    /**
     * Set true only 1000 ms after onCreate, so the onResume that directly follows creation does
     * not restart the scan that initBLE begins.
     */
    private boolean first=false;//标志是否是第一次，第一次不进行扫描

    /**
     * Starts at -1 so the first setTabSelection(0) is never skipped by the same-index check.
     */
    private int lastIndex=-1;

    /**
     * Tags are used both when adding fragments and when finding them after recreation, so the two
     * uses must match.
     */
    private String measureTag="MeasureFragment";
    private String contentTag="ContentFragment";
    private String projectTag="ProjectFragment";
    /**
     * Singleton that is assigned in the delayed initBLE, so it is still null for the first 200 ms;
     * onResume and onDestroy check it.
     */
    private BleLibClass mBleLibClass;

    private SlidingMenu menu;//左抽屉

    private LinearLayout leftContent;
    private LeftView leftView;


    private LocationClient mClient;
    /**
     * City plus district of the latest accepted fix, prefixed to the street detail passed to the
     * measure fragment.
     */
    private String curLocation="未知";
    private ToastUtil mToastUtil;
    /**
     * Unsubscribed in onDestroy if still active; bindToLifecycle also ends it with the activity.
     */
    private Subscription rxSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        initLeftMenu();
        ToolUtil.setScreen(this);
        mToastUtil=new ToastUtil(this);
        // Each event is tested in a fixed order and only the first match acts: open, then login,
        // then icon change equal to 1, then a publish value of "publish", then a non-empty note
        // id. For example, an event with both isLogin() true and a note id only reloads login
        // data.
        rxSubscription = RxBus.getDefault().toObservable(LeftBean.class)
                .compose(this.bindToLifecycle())
                .subscribe(new Action1<LeftBean>() {
                    @Override
                    public void call(LeftBean leftBean) {
                        LogUtil.e("rxbussss","11111111111111111111111111");
                        if(leftBean!=null)
                        {
                            if(leftBean.isOpen())
                            menu.toggle();
                            else if(leftBean.isLogin())
                            {
                                initLoginData();
                            }
                            else if(leftBean.getIconChange()==1)
                            {
                                // Only sets a flag; the icon is reloaded in onResume, when the
                                // user comes back to this screen.
                                updateIcon=true;
                            }
                            else if(ToolUtil.checkString(leftBean.getPublishSuccess())&&leftBean.getPublishSuccess().equals("publish"))
                            {
                                mToastUtil.showTextShort(getResources().getString(R.string.mainActivity_scene_success));
                                if(contentFragment!=null)
                                {
                                    contentFragment.autoRefresh();
                                }
                            }
                            else if(ToolUtil.checkString(leftBean.getNote_id()))
                            {
                                LogUtil.e("rxbussss","22222222222222222222222222222");
                                if(contentFragment!=null)
                                contentFragment.handleReturnScene(leftBean);
                            }

                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
        // After recreation the fragment manager restores the fragments itself, and re-fetching
        // them by tag keeps setTabSelection from adding duplicate instances on top of them.
        if(savedInstanceState!=null)
        {
            measureFragment=(MeasureFragment)getSupportFragmentManager().findFragmentByTag(measureTag);
            contentFragment=(ContentFragment)getSupportFragmentManager().findFragmentByTag(contentTag);
            projectFragment=(ProjectFragment)getSupportFragmentManager().findFragmentByTag(projectTag);
        }
        // Because lastIndex is -1 here, this always adds or shows the measure fragment.
        setTabSelection(0);

        // The delay gives the committed tab transaction time to run before the measure fragment's
        // animator and chart are started.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                initBLE();
                if (measureFragment != null) {
                    measureFragment.initBgAnimator();
                }
                // Runs after Bluetooth setup; it ends in loadingChartView, which starts the chart
                // and the local upload.
                syncMeasureData();
            }
        },200);

        // The request code must match the check in onRequestPermissionsResult.
        if(isPermissionsAllGranted(PermissionsUtil.PERMISSIONS_GROUP_SORT,PermissionsUtil.REQUEST_STATUS_GROUP_CODE))
        {
            // When permissions are missing here, location is started from
            // onRequestPermissionsResult instead.
            initLocation();
        }

        // Opens the window after which onResume may restart the device scan.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                first=true;
            }
        },1000);

    }

    /**
     * Logged-in user captured by syncMeasureData and read later by loadingChartView and its
     * response handler, so it must be set before loadingChartView runs.
     */
    private UserBean gUserBean;
    /**
     * Compares the server's data timestamp with the last sync stamp stored in the local database
     * and requests a sync only when the server is newer. With a server stamp of 1500 and a stored
     * stamp of 1200, it requests (1500, 1200) and on success saves 1500, so the next call sees
     * 1500 > 1500 as false and goes straight to loadingChartView. With no logged-in user nothing
     * runs, not even the chart.
     */
    private void syncMeasureData()
    {
        LogUtil.e("开始数据同步","1111111111111111111111");
        gUserBean = GlobleUserInfo.getInstance().getBean();
        if (gUserBean!=null)
        {
            LogUtil.e("开始数据同步","222222222222222222222222");
            //以前数据库的旧数据
            final UserBean dUserBean = CemDb.getDb().getUserBean(gUserBean.getUser_id());
            if(dUserBean!=null)
            {
                // The stored copy supplies the last sync stamp, which the in-memory user bean
                // would otherwise lack.
                gUserBean.setLastSyncTimeStamp(dUserBean.getLastSyncTimeStamp());
            }
            if(gUserBean.getData_timestamp()>gUserBean.getLastSyncTimeStamp()) {

                LogUtil.e("开始数据同步","33333333333333333333333");
                ProgressSubscriber<Boolean> subscriber = new ProgressSubscriber<Boolean>(MainActivity.this,false,null) {

                    @Override
                    public void onNext(Boolean aBoolean) {
                        // Only a true result advances the stored stamp; false or an error keeps
                        // the old stamp, so the next call asks for the same range again.
                        if (aBoolean) {
                            //保存当前服务器的数据时间戳
                            gUserBean.setLastSyncTimeStamp(gUserBean.getData_timestamp());
                            CemDb.getDb().saveOrUpdateUserBean(gUserBean);
                        }

                        loadingChartView();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        loadingChartView();
                    }
                };
                AppClient.getInstance().syncMeasureData(MainActivity.this, subscriber, gUserBean.getUser_id(), gUserBean.getData_timestamp(), gUserBean.getLastSyncTimeStamp());
            }else{
                LogUtil.e("开始数据同步","44444444444444444444444");
                loadingChartView();
            }
        }
    }

    /**
     * Starts the measure chart, then uploads queued local records: those with flag 2 are sent as
     * deletions by event id, and those with flag 0 are sent as new records. A successful reply
     * moves the new ones to flag 1.
     */
    private void loadingChartView()
    {
        if (measureFragment != null) {
            measureFragment.startChartView();
        }
        //上传本地数据
        LogUtil.e("上传本地数据","111111111111111111111111");
        // Any exception in this block, including a JSONException from put or a null user, ends the
        // attempt without sending a request.
        try {
            final List<NoteContentDetailBean> deleteBeans = CemDb.getDb().getTmpInfo(gUserBean.getUser_id(), 2);
            final List<NoteContentDetailBean> unUploadBeans = CemDb.getDb().getTmpInfo(gUserBean.getUser_id(), 0);

            // A request is made only when at least one of the two lists has entries.
            if((deleteBeans!=null&&deleteBeans.size()>0)||(unUploadBeans!=null&&unUploadBeans.size()>0))
            {
                LogUtil.e("上传本地数据","22222222222222222222222222222");
                JSONObject mainObject = new JSONObject();
                if(deleteBeans!=null&&deleteBeans.size()>0)
                {
                    LogUtil.e("删除本地数据","3333333333333333333333333333");
                    // Builds an array such as [{"event_id":a},{"event_id":b}], one object per
                    // record.
                    JSONArray deleted=new JSONArray();

                    for (int i=0;i<deleteBeans.size();i++)
                    {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("event_id", deleteBeans.get(i).getEvent_id());
                        deleted.put(jsonObject);
                    }
                    mainObject.put("deleted", deleted);
                    LogUtil.e("删除本地数据2222", mainObject.toString());
                }
                if(unUploadBeans!=null&&unUploadBeans.size()>0)
                {
                    LogUtil.e("上传本地数据","4444444444444444444444444444");

                    // New records are keyed by their 1-based position as a string, so three
                    // records become "1", "2" and "3". The reply uses these keys to map the server
                    // event ids back to list indexes.
                    JSONObject create=new JSONObject();
                    for (int i=0;i<unUploadBeans.size();i++)
                    {
                        NoteContentDetailBean bean = unUploadBeans.get(i);

                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("time_created", bean.getTime_created());
                        jsonObject.put("tz", "Asia/Shanghai");
                        jsonObject.put("pm2.5", bean.getPm2p5());
                        jsonObject.put("pm10", bean.getPm10());
                        jsonObject.put("t_unit", bean.getT_unit());
                        jsonObject.put("humidity", bean.getHumidity());
                        jsonObject.put("temperature", bean.getTemperature());
                        jsonObject.put("aqi", bean.getAqi());
                        jsonObject.put("position", bean.getAddress());
                        create.put(String.valueOf(i + 1), jsonObject);
                        LogUtil.e("上传本地数据1111", jsonObject.toString());
                    }
                    mainObject.put("created", create);
                    LogUtil.e("上传本地数据2222", mainObject.toString());
                }
                // On a non-empty reply, deletes the local deletion records, then reads
                // created.created as a map from position key to the new event id.
                ProgressSubscriber<String> subscriber = new ProgressSubscriber<String>(MainActivity.this,false,null){
                    @Override
                    public void onNext(String s) {
                        if (ToolUtil.checkString(s))
                        {
                            //本地数据库修改
                            LogUtil.e("本地客户端上传", s);
                            if (deleteBeans != null && deleteBeans.size() > 0) {

                                for (int i = 0; i < deleteBeans.size(); i++) {
                                    // These local rows are removed whenever the reply string is
                                    // non-empty, before its content is parsed.
                                    deleteBeans.get(i).delete();
                                }
                            }
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                if (jsonObject.has("created"))
                                {
                                    if (ToolUtil.checkString(jsonObject.getString("created")))
                                    {
                                        JSONObject created = jsonObject.getJSONObject("created");
                                        if(created.has("created"))
                                        {
                                            if (ToolUtil.checkString(created.getString("created")))
                                            {
                                                JSONObject eventIds = created.getJSONObject("created");
                                                //需要对key进行排序
                                                Iterator<String> it = eventIds.keys();
                                                List<String> list = new ArrayList<>();
                                                while (it.hasNext())
                                                {
                                                    list.add(it.next());
                                                }
                                                //排序
                                                Collections.sort(list, new Comparator<String>() {
                                                    @Override
                                                    public int compare(String a, String b) {
                                                        return Integer.valueOf(a).compareTo(Integer.valueOf(b));
                                                    }
                                                });
                                                LogUtil.e("当前list",list.toString());
                                                // Records are updated only when the key count
                                                // matches the sent count; otherwise they all keep
                                                // flag 0 and are sent again on the next call.
                                                if (list.size() == unUploadBeans.size()) {
                                                    for (int i = 0; i < list.size(); i++) {
                                                        // Flag 1 keeps the record out of the next
                                                        // getTmpInfo(...,0) query, and the stored event id
                                                        // lets a later deletion refer to it.
                                                        unUploadBeans.get(i).setFlag(1);
                                                        unUploadBeans.get(i).setEvent_id(eventIds.getString(list.get(i)));
                                                        unUploadBeans.get(i).update(unUploadBeans.get(i).getId());
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                };
                AppClient.getInstance().localUploadData(MainActivity.this, subscriber, gUserBean.getUser_id(), 1, mainObject.toString());
            }
        } catch (Exception e) {
        }
    }
    /**
     * 权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Location is started whether or not permission was granted. The code reads index 0 as the
        // location result and index 2 as storage: with fewer than two results the storage dialog
        // shows, with exactly two it does not, and with more than two it shows only if index 2 was
        // denied.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtil.e("测试权限",""+grantResults.length);
        if(requestCode==PermissionsUtil.REQUEST_STATUS_GROUP_CODE)
        {
            if(grantResults!=null&&grantResults.length>0&&grantResults[0]== PackageManager.PERMISSION_GRANTED)
            {

                initLocation();
            }
            else{
                initLocation();
                popAlterDialog(getResources().getString(R.string.permission_location),getResources().getString(R.string.permission_location_content));
            }
            if(grantResults==null||grantResults.length<2||(grantResults.length>2&&grantResults[2]!=PackageManager.PERMISSION_GRANTED))
            {
                popAlterDialog(getResources().getString(R.string.permission_storge),getResources().getString(R.string.permission_storge_content));
            }
        }
    }

    /**
     * 位置信息
     */
    private void initLocation()
    {
        // Builds the options for a single fix, registers a listener and starts the client; each
        // call creates a new client in mClient.
        LocationClientOption option = new LocationClientOption();

        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，设置定位模式为高精度

        option.setCoorType("bd09ll");//可选，设置返回经纬度坐标类型为百度经纬度坐标

        option.setScanSpan(0);//可选，设置发起定位请求的间隔，设置为0代表单次定位

        option.setIsNeedAddress(true);//可选，设置是否需要地址信息

        option.setOpenGps(true);//可选，设置是否使用gps

        option.setProdName("dt-90");//设置产品线名称

        option.setIsNeedLocationDescribe(true);//可选，设置是否需要地址描述

        option.setIsNeedLocationPoiList(false);//可选，设置是否需要周边POI信息

        option.setIgnoreKillProcess(false);//可选，设置是否在stop的时候杀死定位进程

        option.SetIgnoreCacheException(true);

        mClient = new LocationClient(getApplicationContext());
        //声明LocationClient类
        mClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                if (bdLocation != null)
                {
                    // Stopping after the first non-null result keeps this a single fix until the
                    // next start.
                    mClient.stop();
                    // Only GPS, network and offline fixes update the labels; any other type leaves
                    // them unchanged and schedules no retry, since retries happen only for a null
                    // location.
                    if(bdLocation.getLocType() == BDLocation.TypeGpsLocation||bdLocation.getLocType()==BDLocation.TypeNetWorkLocation ||bdLocation.getLocType()==BDLocation.TypeOffLineLocation)
                    {
                        if(bdLocation.getAddrStr()!=null) {
                            curLocation = bdLocation.getCity() + bdLocation.getDistrict();
                            LogUtil.e("位置", bdLocation.getCity()+"  ;"+ bdLocation.getDistrict() + "  ;" + bdLocation.getFloor() + "  ;" + bdLocation.getStreet()+"  ;"+bdLocation.getAddress().street);
                            LogUtil.e("全部位置信息",bdLocation.getAddrStr()+"  ;decrible="+bdLocation.getLocationDescribe());

                            // The detail string is the street followed by the floor, with empty
                            // parts skipped. setLocation gets it only when it is non-empty, and
                            // the complete location is city and district plus this detail.
                            StringBuilder sb=new StringBuilder();
                            if(ToolUtil.checkString(bdLocation.getStreet()))
                            {
                                sb.append(bdLocation.getStreet());
                            }
                            if(ToolUtil.checkString(bdLocation.getFloor()))
                            {
                                sb.append(bdLocation.getFloor());
                            }
                            if (ToolUtil.checkString(sb.toString()))
                            {
                                measureFragment.setLocation(curLocation,sb.toString());
                            }
                            if(ToolUtil.checkString(bdLocation.getAddrStr()))
                            {
                                measureFragment.setCompleteLocation(curLocation+sb.toString());
                            }

                        }
                    }

                }else{
                    //90s后重新进行定位
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Restarts the same client with its existing options and listener.
                            mClient.start();                        }
                    },90*1000);
                }
            }
        });

        mClient.setLocOption(option);

        mClient.start();
    }

    /**
     * Created with the activity on the main thread, so its delayed tasks run there. onDestroy
     * clears them all.
     */
    private Handler mHandler=new Handler();


    /**
     * 初始化左抽屉
     */
    private void initLeftMenu()
    {
        //左抽屉
        leftView = new LeftView(this);
        // The drawer view comes from LeftView, and its inner content view is what the transformer
        // scales.
        View left=leftView.getView();
        leftContent=leftView.getConentView();
        menu = new SlidingMenu(this);
        menu.setFadeDegree(0.4f);
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        menu.setBehindOffsetRes(R.dimen.leftmenu_behind_width);
        menu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
        menu.setBehindCanvasTransformer(new SlidingMenu.CanvasTransformer() {
            @Override
            public void transformCanvas(Canvas canvas, float percentOpen) {
                // As the menu opens from 0 to 1, the menu scales from 1.5 down to 1.0, and the
                // content scales and fades from 1.0 to 0.8. At percentOpen 0.5 the menu is 1.25
                // and the content 0.9. A pivot at the left edge and the vertical middle makes the
                // content shrink toward its left centre. A zero duration applies each value at
                // once on every frame.
                float menuScale = (float) (1.5 - 0.5f * percentOpen);
                ObjectAnimator.ofFloat(leftContent, "scaleX", menuScale).setDuration(0).start();
                ObjectAnimator.ofFloat(leftContent, "scaleY", menuScale).setDuration(0).start();

                float contentScale = 1.0f - 0.2f *percentOpen;
                ObjectAnimator.ofFloat(rl, "pivotX", 0).setDuration(0).start();
                ObjectAnimator.ofFloat(rl, "pivotY", rl.getMeasuredHeight()/2).setDuration(0).start();
                ObjectAnimator.ofFloat(rl, "scaleX", contentScale).setDuration(0).start();
                ObjectAnimator.ofFloat(rl, "scaleY", contentScale).setDuration(0).start();
                ObjectAnimator.ofFloat(rl, "alpha", contentScale).setDuration(0).start();
            }
        });
        menu.setMenu(left);
        loadUserIcon();
    }

    /**
     * Uses the small icon if present, otherwise the full icon. A user with neither leaves the
     * current icon unchanged, and no user sets the default.
     */
    private void loadUserIcon()
    {
        UserBean userBean=GlobleUserInfo.getInstance().getBean();
        if(userBean!=null)
        {
            if(ToolUtil.checkString(userBean.getIcon_small()))
            {
                leftView.setIcon(userBean.getIcon_small());
            }
            else if(ToolUtil.checkString(userBean.getIcon()))
            {
                leftView.setIcon(userBean.getIcon());
            }
        }
        else{
            leftView.setIcon();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing pending tasks keeps the delayed initBLE, the first-flag update and any 90 s
        // location retry from running after destruction.
        mHandler.removeCallbacksAndMessages(null);
        if (mBleLibClass != null) {
            mBleLibClass.destroy();
        }
        if(mClient!=null)
            mClient.stop();
        CemDb.getDb().closeDb();
        if(!rxSubscription.isUnsubscribed())
        {
            rxSubscription.unsubscribe();
        }
        if(mToastUtil!=null)
        {
            mToastUtil.cancelToast();
        }
    }

    /**
     * 初始化蓝牙
     */
    private void initBLE() {

        // The callback is set before initBLE so that the init result reaches onInitState, which
        // starts scanning on success.
        mBleLibClass = BleLibClass.getInstance();
        mBleLibClass.setEnableLog(false);

        mBleLibClass.setBlueCallback(new BleLibClass.BluetoothLeCallback() {

            @Override
            public void onInitState(boolean ret) {
                if (ret) {
                    LogUtil.e("测试扫描","11111111111111111111111111111111");
                    mBleLibClass.startScanBleDevice();
                    if (measureFragment != null) {
                        measureFragment.setBlueToothState(getResources().getString(R.string.mainActivity_bluetooth_connecting));
                    }
                }
            }

            @Override
            public void onDataObject(BaseLeyuDataObj bdo) {
                if (bdo != null) {
                    // DataMode objects are cast to NoteContentDetailBean and handed to the measure
                    // fragment; low-power objects are only logged.
                    switch (bdo.getDataObjMode()) {
                        case LowPowerObjMode:
                            LogUtil.e("电量数据wwww","1111111111111111111111111");
                            break;
                        case DataMode:
                            NoteContentDetailBean bean=(NoteContentDetailBean)bdo;
                            LogUtil.e("测量数据qqqqq","2222222222222222222"+bean.toString());
                            measureFragment.setMeasureData(bean);
                            break;
                    }
                }
            }

            @Override
            public void onConnectState(BluetoothStateClass bsc, String device) {

                // Open and Connecting show the same connecting text; Service is only logged and
                // leaves the shown state as it was.
                switch (bsc) {
                    case Open:
                        LogUtil.e("蓝牙", "蓝牙正在连接设备。。。。。。。。。。。。。。");
                        if (measureFragment != null) {
                            measureFragment.setBlueToothState(getResources().getString(R.string.mainActivity_bluetooth_connecting));
                        }
                        break;
                    case Connecting:
                        LogUtil.e("蓝牙", "蓝牙正在连接。。。。。。。。。。。。。。");
                        if (measureFragment != null) {
                            measureFragment.setBlueToothState(getResources().getString(R.string.mainActivity_bluetooth_connecting));
                        }
                        break;
                    case Close:
                        LogUtil.e("蓝牙", "蓝牙已经关闭。。。。。。。。。。。。。。");
                        if (measureFragment != null) {
                            measureFragment.setBlueToothState(getResources().getString(R.string.mainActivity_bluetooth_close));
                        }
                        break;
                    case Connected:
                        LogUtil.e("蓝牙", "看空气已经连接设备。。。。。。。。。。。。。。");
                        if (measureFragment != null) {
                            measureFragment.setBlueToothState(getResources().getString(R.string.mainActivity_bluetooth_connected));
                        }
                        break;
                    case Disconnect:
                        LogUtil.e("蓝牙", "蓝牙断开连接。。。。。。。。。。。。。。");
                        if (measureFragment != null) {
                            measureFragment.setBlueToothState(getResources().getString(R.string.mainActivity_bluetooth_disconnect));
                        }
                        break;
                    case Service:
                        LogUtil.e("蓝牙", "蓝牙获取到服务。。。。。。。。。。。。。。");
                        break;
                    default:
                        break;
                }

            }
        });

        mBleLibClass.initBLE(getApplicationContext());

    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.e("onResume","tttttttttttttttttttttttttttttttttttt");

        // Applies an icon change flagged by the event bus while this screen was not in front.
        if(updateIcon)
        {
            LogUtil.e("修改图片","1111111111111111111111");
            loadUserIcon();
            updateIcon=false;
        }

        //每次切换进来且未连接时，进行重新扫描连接
        if (first)
        {
            // The scan is stopped before it is started so that it restarts fresh, and only while
            // the device is initialised but not connected.
            if (mBleLibClass != null && mBleLibClass.isInit()) {
                if (!mBleLibClass.isConnect()) {
                    Log.e("测试扫描","22222222222222222222222222222222");
                    mBleLibClass.stopScanBleDevice();
                    mBleLibClass.startScanBleDevice();
                }
            }
        }
    }

    @OnClick({ R.id.id_bottom_first, R.id.id_bottom_second, R.id.id_bottom_third})
    public void onMainClick(View v) {
        switch (v.getId()) {
            case R.id.id_bottom_first:
                setTabSelection(0);
                break;
            case R.id.id_bottom_second:
                setTabSelection(1);
                break;
            case R.id.id_bottom_third:
                setTabSelection(2);
                break;
        }
    }
    /**
     * A repeated tap on the current tab returns early. Otherwise every tab is reset and hidden,
     * the chosen one is highlighted, and its fragment is added on first use or shown again.
     * Fragments stay in the manager, so each keeps its state across tab switches.
     */
    private void setTabSelection(int index) {
        if(lastIndex==index)
        {
            return;
        }
        FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();
        //先隐藏掉上一个Fragment
        hideFragment(transaction);
        switch (index)
        {
            case 0:
                firstImv.setBackgroundResource(R.drawable.measure_icon_press);
                firstTv.setTextColor(Color.parseColor("#09adf7"));
                if(measureFragment==null)
                {
                    measureFragment=MeasureFragment.newInstance();
                    transaction.add(R.id.id_content,measureFragment,measureTag);
                }
                else{

                    transaction.show(measureFragment);
                }
                break;
            case 1:
                secondImv.setBackgroundResource(R.drawable.scene_icon_press);
                secondTv.setTextColor(Color.parseColor("#09adf7"));
                if(contentFragment==null)
                {
                    contentFragment=ContentFragment.newInstance();
                    transaction.add(R.id.id_content,contentFragment,contentTag);
                }
                else{
                    transaction.show(contentFragment);
                }
                break;
            case 2:
                thirdImv.setBackgroundResource(R.drawable.project_icon_press);
                thirdTv.setTextColor(Color.parseColor("#09adf7"));
                if(projectFragment==null)
                {
                    projectFragment=ProjectFragment.newInstance();
                    transaction.add(R.id.id_content,projectFragment,projectTag);
                }
                else{
                    transaction.show(projectFragment);
                }
                break;
        }

        transaction.commit();
        lastIndex=index;
    }

    /**
     * Sets all three tabs to the unselected icon and grey text, then hides every fragment created
     * so far; the caller re-highlights the chosen tab afterwards.
     */
    private void hideFragment(FragmentTransaction transaction)
    {
        firstImv.setBackgroundResource(R.drawable.measure_icon);
        firstTv.setTextColor(Color.parseColor("#666666"));
        secondImv.setBackgroundResource(R.drawable.scene_icon);
        secondTv.setTextColor(Color.parseColor("#666666"));
        thirdImv.setBackgroundResource(R.drawable.project_icon);
        thirdTv.setTextColor(Color.parseColor("#666666"));


        if(contentFragment!=null)
        {
            transaction.hide(contentFragment);
        }
        if(measureFragment!=null)
        {
            transaction.hide(measureFragment);
        }
        if(projectFragment!=null)
        {
            transaction.hide(projectFragment);
        }
    }
    private boolean updateIcon=false;
    /**
     * Time of the last back press that showed the exit toast. A second press within 3000 ms exits:
     * a first press at 10000 then one at 12000 (a gap of 2000) exits, while one at 14000 (a gap of
     * 4000) shows the toast again and restarts the window.
     */
    long startBackTime=0;
    @Override
    public void onBackPressed() {
        if(menu!=null&&menu.isMenuShowing())
        {
            menu.toggle();
        }else
        {
            // The measure fragment handles back first whenever it reports it has something to
            // close.
            if(measureFragment!=null&&measureFragment.isHandle())
            {
                measureFragment.handleOnBack();
            }else{
                if(startBackTime==0)
                {
                    mToastUtil.showTextShort(getResources().getString(R.string.mainActivity_exit));
                    startBackTime=System.currentTimeMillis();
                }
                else{
                    long current=System.currentTimeMillis();
                    if(current-startBackTime<3000)
                    {
                        super.onBackPressed();
                    }
                    else{
                        mToastUtil.showTextShort(getResources().getString(R.string.mainActivity_exit));
                        startBackTime=System.currentTimeMillis();
                    }
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if(intent!=null&&intent.hasExtra("login")&&intent.getBooleanExtra("login",false))
        {
            if(GlobleUserInfo.getInstance().getType()>0)
            {
                Intent nextIntent = null;
                if(GlobleUserInfo.getInstance().getType()==1)
                {
                    nextIntent=new Intent(MainActivity.this,AccountActivity.class);
                }
                else if(GlobleUserInfo.getInstance().getType()==2)
                {
                    nextIntent=new Intent(this,UserInfoActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("user",GlobleUserInfo.getInstance().getBean());
                    nextIntent.putExtras(bundle);

                }
                if (nextIntent != null) startActivity(nextIntent);
                GlobleUserInfo.getInstance().setType(0);
            }
            syncMeasureData();
        }
        if (measureFragment!=null)
        {
            measureFragment.checkIsLogin();
        }
        if(DTPrefs.getInstance().getIsLogin())
        {
            UserBean userBean=GlobleUserInfo.getInstance().getBean();
            if(ToolUtil.checkString(userBean.getIcon_small()))
            {
                leftView.setIcon(userBean.getIcon_small());
            }
            else if(ToolUtil.checkString(userBean.getIcon()))
            {
                leftView.setIcon(userBean.getIcon());
            }
        }
        else{
            leftView.setIcon();
        }
    }

    /**
     * Run when the event bus reports a login: syncs data, lets the measure fragment re-check
     * login, and sets the drawer icon from the user, or the default when logged out.
     */
    private void initLoginData()
    {
        syncMeasureData();
        if (measureFragment!=null)
        {
            measureFragment.checkIsLogin();
        }

        if(DTPrefs.getInstance().getIsLogin())
        {
            UserBean userBean=GlobleUserInfo.getInstance().getBean();
            if(ToolUtil.checkString(userBean.getIcon_small()))
            {
                leftView.setIcon(userBean.getIcon_small());
            }
            else if(ToolUtil.checkString(userBean.getIcon()))
            {
                leftView.setIcon(userBean.getIcon());
            }
        }
        else{
            leftView.setIcon();
        }
    }

    @Override
    protected void onStop() {
        // The project fragment saves its info each time the activity leaves the foreground, not
        // only when it is destroyed.
        super.onStop();
        if(projectFragment!=null)
        {
            projectFragment.saveInfo();
        }
    }
}

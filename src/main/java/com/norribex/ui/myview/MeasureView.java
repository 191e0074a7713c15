/*
 * A compound view that shows one set of readings (time, location, humidity, temperature, AQI,
 * PM2.5 and PM10) and the buttons that pick a mode and start or stop the connected device. It
 * inflates its layout, binds the child views with ButterKnife and adds the layout to itself. Three
 * fields carry the state: type picks the mode, isStart marks a run in progress and first marks
 * that the running look was already applied. Clicks start or stop runs, while setMeasureData, fed
 * each DataObj, updates the readings and returns the view to idle when a packet's status code is
 * 0xcf.
 */
package com.norribex.ui.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norribex.bluetooth.BleLibClass;
import com.norribex.bluetooth.obj.DataObj;
import com.norribex.dt_96.R;
import com.norribex.util.ToolUtil;

public class MeasureView extends RelativeLayout {
    private Context context;
    private View rootView;

    /**
     * Device link from BleLibClass.getInstance(); clicks use it to check the connection and to
     * start or stop the device.
     */
    private BleLibClass mBleLibClass;
    @BindView(R.id.measure_main_content)
    RelativeLayout main_content;
    @BindView(R.id.measure_location_tv)
    TextView location;
    @BindView(R.id.measure_time_tv)
    TextView time;
    @BindView(R.id.measure__humidity_tv)
    TextView humidity;
    @BindView(R.id.measure__temperature_tv)
    TextView temprature;
    @BindView(R.id.measure_aqi_tv)
    TextView aqi;
    @BindView(R.id.measure_aqi_imv_icon)
    ImageView aqiImv;
    @BindView(R.id.measure__pm2_tv)
    TextView pm2_5;
    @BindView(R.id.measure__pm1_tv)
    TextView pm10;
    @BindView(R.id.measure_normal)
    TextView normal;
    @BindView(R.id.measure_control)
    TextView control;
    @BindView(R.id.measure_normal_bt)
    TextView measureNormal;
    @BindView(R.id.measure_scene_bt)
    TextView measureScene;
    /**
     * Mode value, starting at 1; the click handler switches it between 0 and 1 only while no run
     * is in progress.
     */
    private int type = 1;

    /**
     * True while a run is in progress; set by a start click or by any incoming data, cleared by a
     * stop click or by a packet with status 0xcf.
     */
    private boolean isStart = false;
    /**
     * Marks that the running labels and backgrounds were already applied, so setMeasureData
     * applies them only once per run.
     */
    private boolean first = false;
    public MeasureView(Context context) {
        super(context, null);
        this.context = context;
        initView();
    }

    public MeasureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        // Inflated without a parent so it can be added below at MATCH_PARENT size; binding must
        // come before main_content is used.
        rootView = LayoutInflater.from(context).inflate(
                R.layout.view_measure_layout, null);
        ButterKnife.bind(this,rootView);
        mBleLibClass=BleLibClass.getInstance();

        main_content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs once after the first layout, then removes itself. The cast needs
                // main_content's parent in the layout to be a LinearLayout; the height is
                // ToolUtil.SCREENHEIGHT minus ToolUtil.dpToPx(context, 180).
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) main_content.getLayoutParams();
                layoutParams.height = ToolUtil.SCREENHEIGHT-ToolUtil.dpToPx(context,180);
                main_content.setLayoutParams(layoutParams);
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        time.setText(ToolUtil
                .getCurrentTime(System.currentTimeMillis()));
        addView(rootView, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);


    }

    @OnClick({R.id.measure_normal, R.id.measure_control,
            R.id.measure_normal_bt, R.id.measure_scene_bt})
    public void onMeasureClick(View v){
        switch (v.getId()) {
        case R.id.measure_normal :
            // Mode tabs change only while idle and only when the mode actually differs, so
            // repeated taps leave labels and backgrounds alone.
            if (!isStart) {
                if (type == 1) {
                    type = 0;// 常规测量
                    measureNormal.setText("常规测量");
                    normal.setBackgroundResource(R.drawable.measure_left_shape);
                    control.setBackgroundResource(R.drawable.measure_right_shape);
                }
            }
            break;
        case R.id.measure_control :
            if (!isStart) {
                if (type == 0) {
                    type = 1;// 同步监控
                    measureNormal.setText("开始监控");
                    normal.setBackgroundResource(R.drawable.measure_left_shape_normal);
                    control.setBackgroundResource(R.drawable.measure_right_shape_press);
                }
            }
            break;
        case R.id.measure_normal_bt :
            // Nothing happens unless the device is connected. In mode 0 a running measurement
            // cannot be stopped from here, since the condition fails when isStart is true and type
            // is 0; in mode 1 the button toggles between start and stop.
            if (mBleLibClass.isConnect()) {
                if (!isStart || type == 1) {
                    if (!isStart) {
                        isStart = true;
                        // Setting first here keeps setMeasureData from reapplying the running look
                        // when the first packet arrives.
                        first = true;
                        if (type == 0) {
                            measureNormal.setText("正在测量");
                            measureNormal.setBackgroundResource(R.drawable.measure_shape_unpress);
                        } else {
                            measureNormal.setText("停止监控");
                        }
                        measureScene.setBackgroundResource(R.drawable.measure_shape_unpress);
                    } else {
                        isStart = false;
                        first = false;
                        if (type == 0) {
                            measureNormal.setText("常规测量");
                        } else {
                            measureNormal.setText("开始监控");
                            measureScene.setBackgroundResource(R.drawable.measure_shape);
                        }
                    }
                    // Called for both start and stop, after the labels show the new state.
                    mBleLibClass.startOrStopDevice();
                }
            }
            break;
        case R.id.measure_scene_bt :
            break;
    }
    }

    public void setLocation(String location) {
        // The label keeps its previous text when ToolUtil.checkString rejects the value.
        if (ToolUtil.checkString(location)) {
            this.location.setText(location);
        }
    }

    public void setMeasureData(DataObj data) {
        // Any packet marks a run as in progress, even one not started by a click here; data must
        // not be null.
        isStart = true;
        if (type ==0) {// 正常测量
            if (!first) {
                first = true;
                measureNormal.setText("正在测量");
                measureNormal.setBackgroundResource(R.drawable.measure_shape_unpress);
                measureScene.setBackgroundResource(R.drawable.measure_shape_unpress);
            }
            // In mode 0 readings are shown only from a packet with status 0xcf, and that same
            // packet ends the run and restores the idle labels and backgrounds.
            if (data.getStatusCode() == 0xcf) {
            time.setText(data.getDate());
            humidity.setText("湿度" + data.getHumidity() + "%");
            temprature.setText("温度" + data.getTemperature() + "℃");
            aqi.setText(String.valueOf(data.getSolid()));
            pm2_5.setText(String.valueOf(data.getPm2p5()));
            pm10.setText(String.valueOf(data.getPm10()));
                isStart = false;
                first = false;
                measureNormal.setText("常规测量");
                measureNormal.setBackgroundResource(R.drawable.measure_shape);
                measureScene.setBackgroundResource(R.drawable.measure_shape);
        }
    } else if (type == 1) {// 同步监控
        if (!first) {
            first = true;
            measureNormal.setText("停止监控");
            measureScene.setBackgroundResource(R.drawable.measure_shape_unpress);
        }
        // In mode 1 every packet updates the readings, and a status of 0xcf afterwards ends
        // monitoring.
        time.setText(data.getDate());
            humidity.setText("湿度" + data.getHumidity() + "%");
            temprature.setText("温度" + data.getTemperature() + "℃");
            aqi.setText(String.valueOf(data.getSolid()));
            pm2_5.setText(String.valueOf(data.getPm2p5()));
            pm10.setText(String.valueOf(data.getPm10()));
        if (data.getStatusCode() == 0xcf) {
            isStart = false;
            first = false;
            measureNormal.setText("开始监控");
            measureScene.setBackgroundResource(R.drawable.measure_shape);
        }
    }
    }
}

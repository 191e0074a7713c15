/*
 * Binds the views of a measurement screen's layout onto a MeasureFragment's fields and sends
 * clicks on ten of them to its one onMeasureClick handler. The constructor looks up each view by
 * id in the source view and casts it to the field's declared type. For each clickable view it also
 * keeps the view in a private field, so that its listener can be detached later. unbind clears
 * every fragment field, detaches each stored listener and drops the stored views. It throws if it
 * is called a second time.
 */
package com.norribex.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norribex.dt_96.R;
import com.norribex.ui.myview.AqiView;
import com.norribex.ui.myview.BaselineView;
import com.norribex.ui.myview.ChartViewPager;

public class MeasureFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, so a null here marks the bindings as already released and makes a second
   * unbind call throw.
   */
  private MeasureFragment target;

  /**
   * This and the nine fields below exist only so unbind can reach the clickable views again and
   * detach their listeners; the fragment has no other link from these fields.
   */
  private View toggleView;

  private View unloginView;

  private View normalView;

  private View controlView;

  private View measureNormalView;

  private View measureSceneView;

  private View measureDataListView;

  private View measureDayView;

  private View measureWeekView;

  private View measureMonthView;

  /**
   * Every lookup is required: Butter Knife throws when an id is missing from the layout or the
   * view is not of the requested type. The quoted string only names the field or method in that
   * error message.
   */
  @UiThread
  public MeasureFragment_ViewBinding(final MeasureFragment target, View source) {
    this.target = target;

    // Reused for each clickable view, because each one needs both a cast for the field and a raw
    // reference for its listener.
    View view;
    target.bluetoothState = Utils.findRequiredViewAsType(source, R.id.measure_bluetooth_state, "field 'bluetoothState'", TextView.class);
    // One lookup serves both the typed fragment field and the click listener, so both refer to the
    // same view instance.
    view = Utils.findRequiredView(source, R.id.id_title_bt, "field 'toggle' and method 'onMeasureClick'");
    target.toggle = Utils.castView(view, R.id.id_title_bt, "field 'toggle'", ImageView.class);
    toggleView = view;
    // Butter Knife's debouncing listener suppresses rapid repeat clicks, so a quick double tap
    // reaches onMeasureClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All ten listeners call the same handler, so onMeasureClick has to tell the views apart
        // by the clicked view's id.
        target.onMeasureClick(v);
      }
    });
    target.location_tv = Utils.findRequiredViewAsType(source, R.id.id_title_location, "field 'location_tv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.measure_unlogin, "field 'unlogin' and method 'onMeasureClick'");
    target.unlogin = Utils.castView(view, R.id.measure_unlogin, "field 'unlogin'", RelativeLayout.class);
    unloginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMeasureClick(v);
      }
    });
    // The views from here to pm10 are bound as fields only and get no click listener.
    target.main_content = Utils.findRequiredViewAsType(source, R.id.measure_main_content, "field 'main_content'", RelativeLayout.class);
    target.location = Utils.findRequiredViewAsType(source, R.id.measure_location_tv, "field 'location'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.measure_time_tv, "field 'time'", TextView.class);
    target.humidity = Utils.findRequiredViewAsType(source, R.id.measure__humidity_tv, "field 'humidity'", TextView.class);
    target.temprature = Utils.findRequiredViewAsType(source, R.id.measure__temperature_tv, "field 'temprature'", TextView.class);
    target.aqi = Utils.findRequiredViewAsType(source, R.id.measure_aqi_tv, "field 'aqi'", TextView.class);
    target.aqiImv = Utils.findRequiredViewAsType(source, R.id.measure_aqi_imv_icon, "field 'aqiImv'", AqiView.class);
    target.pm2_5 = Utils.findRequiredViewAsType(source, R.id.measure__pm2_tv, "field 'pm2_5'", BaselineView.class);
    target.pm10 = Utils.findRequiredViewAsType(source, R.id.measure__pm1_tv, "field 'pm10'", BaselineView.class);
    view = Utils.findRequiredView(source, R.id.measure_normal, "field 'normal' and method 'onMeasureClick'");
    target.normal = Utils.castView(view, R.id.measure_normal, "field 'normal'", TextView.class);
    normalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMeasureClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.measure_control, "field 'control' and method 'onMeasureClick'");
    target.control = Utils.castView(view, R.id.measure_control, "field 'control'", TextView.class);
    controlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMeasureClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.measure_normal_bt, "field 'measureNormal' and method 'onMeasureClick'");
    target.measureNormal = Utils.castView(view, R.id.measure_normal_bt, "field 'measureNormal'", TextView.class);
    measureNormalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMeasureClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.measure_scene_bt, "field 'measureScene' and method 'onMeasureClick'");
    target.measureScene = Utils.castView(view, R.id.measure_scene_bt, "field 'measureScene'", TextView.class);
    measureSceneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMeasureClick(v);
      }
    });
    target.measureDataTime = Utils.findRequiredViewAsType(source, R.id.measure_data_time, "field 'measureDataTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.measure_data_list, "field 'measureDataList' and method 'onMeasureClick'");
    target.measureDataList = Utils.castView(view, R.id.measure_data_list, "field 'measureDataList'", TextView.class);
    measureDataListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMeasureClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.id_measure_day, "field 'measureDay' and method 'onMeasureClick'");
    target.measureDay = Utils.castView(view, R.id.id_measure_day, "field 'measureDay'", TextView.class);
    measureDayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMeasureClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.id_measure_week, "field 'measureWeek' and method 'onMeasureClick'");
    target.measureWeek = Utils.castView(view, R.id.id_measure_week, "field 'measureWeek'", TextView.class);
    measureWeekView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMeasureClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.id_measure_month, "field 'measureMonth' and method 'onMeasureClick'");
    target.measureMonth = Utils.castView(view, R.id.id_measure_month, "field 'measureMonth'", TextView.class);
    measureMonthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMeasureClick(v);
      }
    });
    // The chart pager and the two image views are display-only fields with no click handling.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.measure_chart_viewpager, "field 'mViewPager'", ChartViewPager.class);
    target.cloud = Utils.findRequiredViewAsType(source, R.id.measure_cloud1, "field 'cloud'", ImageView.class);
    target.bird = Utils.findRequiredViewAsType(source, R.id.measure_bird, "field 'bird'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local first, so the fragment's fields can still be cleared after this.target has
    // been set to null.
    MeasureFragment target = this.target;
    // Calling unbind twice fails fast here instead of touching already-cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bluetoothState = null;
    target.toggle = null;
    target.location_tv = null;
    target.unlogin = null;
    target.main_content = null;
    target.location = null;
    target.time = null;
    target.humidity = null;
    target.temprature = null;
    target.aqi = null;
    target.aqiImv = null;
    target.pm2_5 = null;
    target.pm10 = null;
    target.normal = null;
    target.control = null;
    target.measureNormal = null;
    target.measureScene = null;
    target.measureDataTime = null;
    target.measureDataList = null;
    target.measureDay = null;
    target.measureWeek = null;
    target.measureMonth = null;
    target.mViewPager = null;
    target.cloud = null;
    target.bird = null;

    // Each anonymous listener captures the fragment, so removing the listeners stops the views
    // from keeping the fragment reachable after unbind.
    toggleView.setOnClickListener(null);
    toggleView = null;
    unloginView.setOnClickListener(null);
    unloginView = null;
    normalView.setOnClickListener(null);
    normalView = null;
    controlView.setOnClickListener(null);
    controlView = null;
    measureNormalView.setOnClickListener(null);
    measureNormalView = null;
    measureSceneView.setOnClickListener(null);
    measureSceneView = null;
    measureDataListView.setOnClickListener(null);
    measureDataListView = null;
    measureDayView.setOnClickListener(null);
    measureDayView = null;
    measureWeekView.setOnClickListener(null);
    measureWeekView = null;
    measureMonthView.setOnClickListener(null);
    measureMonthView = null;
  }
}

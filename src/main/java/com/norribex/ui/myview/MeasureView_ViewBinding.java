/*
 * Connects MeasureView to its inflated layout: the constructor looks up each required child by id,
 * stores it in the matching field of the target and wires four of them to onMeasureClick, while
 * unbind clears those fields and listeners. The click views are kept in fields of their own so
 * unbind can detach their listeners. Binding must happen before the target's fields are used, and
 * unbind may run only once.
 */
package com.norribex.ui.myview;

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

public class MeasureView_ViewBinding implements Unbinder {
  private MeasureView target;

  private View normalClickView;
  private View controlClickView;
  private View measureNormalClickView;
  private View measureSceneClickView;

  @UiThread
  public MeasureView_ViewBinding(MeasureView target) {
    // Uses the target itself as the source of child views.
    this(target, target);
  }

  /**
   * ButterKnife.bind(this, rootView) in MeasureView reaches this constructor with rootView as
   * source; assigning the fields directly works because they are not private.
   */
  @UiThread
  public MeasureView_ViewBinding(final MeasureView target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException when the id is missing or the view has
    // another type; the quoted text names the field in that message.
    target.main_content = Utils.findRequiredViewAsType(source, R.id.measure_main_content, "field 'main_content'", RelativeLayout.class);
    target.location = Utils.findRequiredViewAsType(source, R.id.measure_location_tv, "field 'location'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.measure_time_tv, "field 'time'", TextView.class);
    target.humidity = Utils.findRequiredViewAsType(source, R.id.measure__humidity_tv, "field 'humidity'", TextView.class);
    target.temprature = Utils.findRequiredViewAsType(source, R.id.measure__temperature_tv, "field 'temprature'", TextView.class);
    target.aqi = Utils.findRequiredViewAsType(source, R.id.measure_aqi_tv, "field 'aqi'", TextView.class);
    target.aqiImv = Utils.findRequiredViewAsType(source, R.id.measure_aqi_imv_icon, "field 'aqiImv'", ImageView.class);
    target.pm2_5 = Utils.findRequiredViewAsType(source, R.id.measure__pm2_tv, "field 'pm2_5'", TextView.class);
    target.pm10 = Utils.findRequiredViewAsType(source, R.id.measure__pm1_tv, "field 'pm10'", TextView.class);
    // The same view serves as both field and click source, so it is found once and then cast.
    view = Utils.findRequiredView(source, R.id.measure_normal, "field 'normal' and method 'onMeasureClick'");
    target.normal = Utils.castView(view, R.id.measure_normal, "field 'normal'", TextView.class);
    normalClickView = view;
    // DebouncingOnClickListener drops further clicks on any debounced view until the main thread
    // has handled the first, so a quick double tap does not toggle twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMeasureClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.measure_control, "field 'control' and method 'onMeasureClick'");
    target.control = Utils.castView(view, R.id.measure_control, "field 'control'", TextView.class);
    controlClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMeasureClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.measure_normal_bt, "field 'measureNormal' and method 'onMeasureClick'");
    target.measureNormal = Utils.castView(view, R.id.measure_normal_bt, "field 'measureNormal'", TextView.class);
    measureNormalClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMeasureClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.measure_scene_bt, "field 'measureScene' and method 'onMeasureClick'");
    target.measureScene = Utils.castView(view, R.id.measure_scene_bt, "field 'measureScene'", TextView.class);
    measureSceneClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMeasureClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MeasureView target = this.target;
    // A second call fails because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the target's references to its child views.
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

    // The listeners hold the target, so they are removed from the views before the references are
    // cleared.
    normalClickView.setOnClickListener(null);
    normalClickView = null;
    controlClickView.setOnClickListener(null);
    controlClickView = null;
    measureNormalClickView.setOnClickListener(null);
    measureNormalClickView = null;
    measureSceneClickView.setOnClickListener(null);
    measureSceneClickView = null;
  }
}

/*
 * Wires the dialog's views by id into its fields and routes clicks on seven views to onCameraClick
 * through debounced listeners; unbind reverses this. The one-argument constructor binds against
 * the window's decor view. The two-argument constructor looks up every view and fails if a
 * required id is missing or has the wrong type. The target and the seven click views are kept so
 * that unbind can null the dialog's fields and detach each listener. A second unbind throws,
 * because the first one clears target.
 */
package com.norribex.ui.cemcamera;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norribex.dt_96.R;
import com.norribex.ui.myview.AqiView;

public class CameraDialog_ViewBinding implements Unbinder {
  private CameraDialog target;

  /**
   * These views are kept only so that unbind can remove their listeners.
   */
  private View surfaceViewClick;
  private View photoClick;
  private View cancelClick;
  private View completeClick;
  private View textClick;
  private View topCancelClick;
  private View topPublishClick;

  @UiThread
  public CameraDialog_ViewBinding(CameraDialog target) {
    // Binds against the decor view, so the content view must already be set. CameraDialog.init
    // instead passes its inflated view to ButterKnife.bind, which matches the two-argument form.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CameraDialog_ViewBinding(final CameraDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException, naming the field and method, when the id is
    // absent from source. castView throws if the found view is not of the requested class.
    view = Utils.findRequiredView(source, R.id.camera_surfaceview, "field 'mSurfaceView' and method 'onCameraClick'");
    target.mSurfaceView = Utils.castView(view, R.id.camera_surfaceview, "field 'mSurfaceView'", SurfaceView.class);
    surfaceViewClick = view;
    // The debouncing listener drops a click that arrives before the previous click's reset has
    // run, so a quick double tap reaches onCameraClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCameraClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.camera_photo, "field 'mCameraPhoto' and method 'onCameraClick'");
    target.mCameraPhoto = Utils.castView(view, R.id.camera_photo, "field 'mCameraPhoto'", ImageView.class);
    photoClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCameraClick(v);
      }
    });
    // Views with no click handling are found and cast in one step.
    target.mBottom = Utils.findRequiredViewAsType(source, R.id.camera_bottom_rl, "field 'mBottom'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.camera_cancel, "field 'mCameraCancel' and method 'onCameraClick'");
    target.mCameraCancel = Utils.castView(view, R.id.camera_cancel, "field 'mCameraCancel'", TextView.class);
    cancelClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCameraClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.camera_complete, "field 'mCameraComplete' and method 'onCameraClick'");
    target.mCameraComplete = Utils.castView(view, R.id.camera_complete, "field 'mCameraComplete'", TextView.class);
    completeClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCameraClick(v);
      }
    });
    target.location = Utils.findRequiredViewAsType(source, R.id.camera_location_tv, "field 'location'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.camera_time_tv, "field 'time'", TextView.class);
    target.humidity = Utils.findRequiredViewAsType(source, R.id.camera__humidity_tv, "field 'humidity'", TextView.class);
    target.temperature = Utils.findRequiredViewAsType(source, R.id.camera__temperature_tv, "field 'temperature'", TextView.class);
    target.aqi = Utils.findRequiredViewAsType(source, R.id.camera_aqi_tv, "field 'aqi'", TextView.class);
    target.aqiView = Utils.findRequiredViewAsType(source, R.id.camera_aqi_imv_icon, "field 'aqiView'", AqiView.class);
    target.pm2_5 = Utils.findRequiredViewAsType(source, R.id.camera__pm2_tv, "field 'pm2_5'", TextView.class);
    target.pm10 = Utils.findRequiredViewAsType(source, R.id.camera__pm1_tv, "field 'pm10'", TextView.class);
    target.mPreviewImv = Utils.findRequiredViewAsType(source, R.id.camera_preview_imv, "field 'mPreviewImv'", ImageView.class);
    // textButton gets a listener as well, and its clicks reach the default branch of
    // onCameraClick.
    view = Utils.findRequiredView(source, R.id.camera_text_imv, "field 'textButton' and method 'onCameraClick'");
    target.textButton = Utils.castView(view, R.id.camera_text_imv, "field 'textButton'", ImageView.class);
    textClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCameraClick(v);
      }
    });
    target.mTop = Utils.findRequiredViewAsType(source, R.id.camera_top_rl, "field 'mTop'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.camera_top_cancel, "field 'mTopCancel' and method 'onCameraClick'");
    target.mTopCancel = Utils.castView(view, R.id.camera_top_cancel, "field 'mTopCancel'", TextView.class);
    topCancelClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCameraClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.camera_top_publish, "field 'mTopPublish' and method 'onCameraClick'");
    target.mTopPublish = Utils.castView(view, R.id.camera_top_publish, "field 'mTopPublish'", TextView.class);
    topPublishClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCameraClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CameraDialog target = this.target;
    // A null target marks the binding as already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled so the dialog no longer holds its views; any code that touches them after
    // unbind sees null.
    target.mSurfaceView = null;
    target.mCameraPhoto = null;
    target.mBottom = null;
    target.mCameraCancel = null;
    target.mCameraComplete = null;
    target.location = null;
    target.time = null;
    target.humidity = null;
    target.temperature = null;
    target.aqi = null;
    target.aqiView = null;
    target.pm2_5 = null;
    target.pm10 = null;
    target.mPreviewImv = null;
    target.textButton = null;
    target.mTop = null;
    target.mTopCancel = null;
    target.mTopPublish = null;

    // Detaching each listener drops the views' references to this binding and, through it, to the
    // dialog.
    surfaceViewClick.setOnClickListener(null);
    surfaceViewClick = null;
    photoClick.setOnClickListener(null);
    photoClick = null;
    cancelClick.setOnClickListener(null);
    cancelClick = null;
    completeClick.setOnClickListener(null);
    completeClick = null;
    textClick.setOnClickListener(null);
    textClick = null;
    topCancelClick.setOnClickListener(null);
    topCancelClick = null;
    topPublishClick.setOnClickListener(null);
    topPublishClick = null;
  }
}

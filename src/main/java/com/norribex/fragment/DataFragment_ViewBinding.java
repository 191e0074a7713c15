/*
 * Binds DataFragment's start and end time labels, settings label and list. It sends debounced
 * clicks from the settings label, both title controls and the container to onDataClick. Every
 * lookup is required, so a view missing from the layout throws during construction. unbind nulls
 * the fields and detaches all four listeners, and a second call throws.
 */
package com.norribex.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norribex.dt_96.R;
import com.norribex.ui.myview.DeleteListview;

public class DataFragment_ViewBinding implements Unbinder {
  private DataFragment target;

  /**
   * The clicked views are kept so unbind can detach their listeners.
   */
  private View settingView;

  private View titleButtonView;

  private View titleLabelView;

  private View containerView;

  @UiThread
  public DataFragment_ViewBinding(final DataFragment target, View source) {
    this.target = target;

    View view;
    target.startTime = Utils.findRequiredViewAsType(source, R.id.data_start_time_tv, "field 'startTime'", TextView.class);
    target.endTime = Utils.findRequiredViewAsType(source, R.id.data_end_time_tv, "field 'endTime'", TextView.class);
    // One lookup serves both the setting field and its click binding; castView checks that it is a
    // TextView.
    view = Utils.findRequiredView(source, R.id.data_setting_tv, "field 'setting' and method 'onDataClick'");
    target.setting = Utils.castView(view, R.id.data_setting_tv, "field 'setting'", TextView.class);
    settingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDataClick(v);
      }
    });
    target.lv = Utils.findRequiredViewAsType(source, R.id.data_lv, "field 'lv'", DeleteListview.class);
    view = Utils.findRequiredView(source, R.id.id_title_bt, "method 'onDataClick'");
    titleButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDataClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.id_title_bt_tv, "method 'onDataClick'");
    titleLabelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDataClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.data_container, "method 'onDataClick'");
    containerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDataClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DataFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a repeated unbind fails at the check above.
    this.target = null;

    target.startTime = null;
    target.endTime = null;
    target.setting = null;
    target.lv = null;

    settingView.setOnClickListener(null);
    settingView = null;
    titleButtonView.setOnClickListener(null);
    titleButtonView = null;
    titleLabelView.setOnClickListener(null);
    titleLabelView = null;
    containerView.setOnClickListener(null);
    containerView = null;
  }
}

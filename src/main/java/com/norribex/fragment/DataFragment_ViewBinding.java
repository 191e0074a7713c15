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

/**
 * Binds four views and routes clicks from four ids to onDataClick. unbind clears every field and
 * listener.
 */
public class DataFragment_ViewBinding implements Unbinder {
  private DataFragment target;

  private View view7f080082;

  private View view7f0800c9;

  private View view7f0800ca;

  private View view7f080077;

  @UiThread
  public DataFragment_ViewBinding(final DataFragment target, View source) {
    this.target = target;

    View view;
    target.startTime = Utils.findRequiredViewAsType(source, R.id.data_start_time_tv, "field 'startTime'", TextView.class);
    target.endTime = Utils.findRequiredViewAsType(source, R.id.data_end_time_tv, "field 'endTime'", TextView.class);
    // data_setting_tv is both a field and a click source, so it is found once and then cast.
    view = Utils.findRequiredView(source, R.id.data_setting_tv, "field 'setting' and method 'onDataClick'");
    target.setting = Utils.castView(view, R.id.data_setting_tv, "field 'setting'", TextView.class);
    view7f080082 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDataClick(p0);
      }
    });
    target.lv = Utils.findRequiredViewAsType(source, R.id.data_lv, "field 'lv'", DeleteListview.class);
    view = Utils.findRequiredView(source, R.id.id_title_bt, "method 'onDataClick'");
    view7f0800c9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDataClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.id_title_bt_tv, "method 'onDataClick'");
    view7f0800ca = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDataClick(p0);
      }
    });
    // onDataClick has no case for data_container, so clicks on it are consumed with no action.
    view = Utils.findRequiredView(source, R.id.data_container, "method 'onDataClick'");
    view7f080077 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDataClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DataFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target makes a second unbind throw.
    this.target = null;

    target.startTime = null;
    target.endTime = null;
    target.setting = null;
    target.lv = null;

    // Clearing listeners stops the views from keeping a reference to the fragment.
    view7f080082.setOnClickListener(null);
    view7f080082 = null;
    view7f0800c9.setOnClickListener(null);
    view7f0800c9 = null;
    view7f0800ca.setOnClickListener(null);
    view7f0800ca = null;
    view7f080077.setOnClickListener(null);
    view7f080077 = null;
  }
}

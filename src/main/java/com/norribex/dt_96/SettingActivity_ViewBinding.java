/*
 * Connects SettingActivity's cancel, feedback and about buttons to onSettingClick, without binding
 * any fields on the activity. Each button is looked up in the source view and kept here only so
 * unbind can remove its listener. unbind may be called once; a second call throws
 * IllegalStateException.
 */
package com.norribex.dt_96;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  private View cancelView;

  private View facebackView;

  private View aboutView;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    // Defaults the search root to the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks this id; the message names the method that needed it.
    view = Utils.findRequiredView(source, R.id.setting_cancel, "method 'onSettingClick'");
    cancelView = view;
    // The debouncing listener lets only one of several rapid taps through to onSettingClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSettingClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_faceback, "method 'onSettingClick'");
    facebackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSettingClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_about, "method 'onSettingClick'");
    aboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSettingClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    // target doubles as the bound flag.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only listeners are cleared, since the activity has no bound fields.
    cancelView.setOnClickListener(null);
    cancelView = null;
    facebackView.setOnClickListener(null);
    facebackView = null;
    aboutView.setOnClickListener(null);
    aboutView = null;
  }
}

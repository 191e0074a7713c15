/*
 * Binds MainActivity's bottom tab bar and container views onto the activity's fields, and routes
 * taps on the three tab rows to onMainClick. The constructor looks up each view in the source view
 * and casts it. It also keeps the tab rows in its own fields so unbind can later detach their
 * click listeners. unbind may be called once: it clears the activity's fields, removes the
 * listeners and drops every reference held here.
 */
package com.norribex.dt_96;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null here marks the binding as already cleared.
   */
  private MainActivity target;

  /**
   * Kept only so unbind can remove the click listener installed on this row.
   */
  private View firstTabView;

  private View secondTabView;

  private View thirdTabView;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the window's decor view as the search root, so ids anywhere in the activity's content
    // are found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the source view, naming the field and
    // method in the message, so a layout missing this row fails at bind time rather than on first
    // use.
    view = Utils.findRequiredView(source, R.id.id_bottom_first, "field 'bottom_measure' and method 'onMainClick'");
    target.bottom_measure = Utils.castView(view, R.id.id_bottom_first, "field 'bottom_measure'", RelativeLayout.class);
    firstTabView = view;
    // DebouncingOnClickListener ignores further clicks on any debounced view until its posted
    // re-enable runs, so a quick double tap reaches onMainClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMainClick(v);
      }
    });
    target.firstImv = Utils.findRequiredViewAsType(source, R.id.id_bottom_first_imv, "field 'firstImv'", ImageView.class);
    target.firstTv = Utils.findRequiredViewAsType(source, R.id.id_bottom_first_tv, "field 'firstTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.id_bottom_second, "field 'bottom_content' and method 'onMainClick'");
    target.bottom_content = Utils.castView(view, R.id.id_bottom_second, "field 'bottom_content'", RelativeLayout.class);
    secondTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMainClick(v);
      }
    });
    target.secondImv = Utils.findRequiredViewAsType(source, R.id.id_bottom_second_imv, "field 'secondImv'", ImageView.class);
    target.secondTv = Utils.findRequiredViewAsType(source, R.id.id_bottom_second_tv, "field 'secondTv'", TextView.class);
    target.thirdImv = Utils.findRequiredViewAsType(source, R.id.id_bottom_third_imv, "field 'thirdImv'", ImageView.class);
    target.thirdTv = Utils.findRequiredViewAsType(source, R.id.id_bottom_third_tv, "field 'thirdTv'", TextView.class);
    target.rl = Utils.findRequiredViewAsType(source, R.id.id_container, "field 'rl'", RelativeLayout.class);
    // The third tab row has no field on the activity; it is looked up only to attach the click
    // listener.
    view = Utils.findRequiredView(source, R.id.id_bottom_third, "method 'onMainClick'");
    thirdTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMainClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind call fails here, since the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bottom_measure = null;
    target.firstImv = null;
    target.firstTv = null;
    target.bottom_content = null;
    target.secondImv = null;
    target.secondTv = null;
    target.thirdImv = null;
    target.thirdTv = null;
    target.rl = null;

    // Removing the listeners means the anonymous listener classes, which hold the activity, are no
    // longer reachable from these views.
    firstTabView.setOnClickListener(null);
    firstTabView = null;
    secondTabView.setOnClickListener(null);
    secondTabView = null;
    thirdTabView.setOnClickListener(null);
    thirdTabView = null;
  }
}

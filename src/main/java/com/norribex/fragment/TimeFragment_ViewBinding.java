/*
 * Binds a TimeFragment's views by resource id, storing three TextViews in the fragment's fields
 * and sending clicks on six views to the fragment's single onTimeClick handler. The constructor
 * must run on the UI thread with the fragment's inflated root as source. unbind must then be
 * called exactly once, because a second call throws. It nulls the fragment fields and detaches
 * every listener, so the views stop holding the fragment.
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

public class TimeFragment_ViewBinding implements Unbinder {
  /**
   * Doubles as the bound/unbound flag: unbind checks it for null before doing anything and clears
   * it first.
   */
  private TimeFragment target;

  /**
   * Kept only so unbind can detach the listener later; the fragment keeps no reference to the
   * three views without fields.
   */
  private View startTimeView;

  private View endTimeView;

  private View completeView;

  private View titleButtonView;

  private View titleLabelView;

  private View timeLayoutView;

  @UiThread
  public TimeFragment_ViewBinding(final TimeFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if source has no view with this id, and the quoted text ends up in
    // that error message.
    view = Utils.findRequiredView(source, R.id.time_start_tv, "field 'startTime' and method 'onTimeClick'");
    // castView throws if the found view is not a TextView instead of failing later at use.
    target.startTime = Utils.castView(view, R.id.time_start_tv, "field 'startTime'", TextView.class);
    startTimeView = view;
    // The debouncing listener drops a click that arrives before the previous one has been handled,
    // so a fast double tap calls onTimeClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTimeClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.time_end_tv, "field 'endTime' and method 'onTimeClick'");
    target.endTime = Utils.castView(view, R.id.time_end_tv, "field 'endTime'", TextView.class);
    endTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTimeClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.time_ok, "field 'complete' and method 'onTimeClick'");
    target.complete = Utils.castView(view, R.id.time_ok, "field 'complete'", TextView.class);
    completeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTimeClick(v);
      }
    });
    // No field is bound here, only the click, so onTimeClick must tell views apart by the id of
    // the View it receives.
    view = Utils.findRequiredView(source, R.id.id_title_bt, "method 'onTimeClick'");
    titleButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTimeClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.id_title_bt_tv, "method 'onTimeClick'");
    titleLabelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTimeClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.time_rl, "method 'onTimeClick'");
    timeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTimeClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TimeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any other work, so a repeated or reentrant unbind hits the check above
    // instead of touching already-nulled views.
    this.target = null;

    target.startTime = null;
    target.endTime = null;
    target.complete = null;

    // Each anonymous listener captures target, so leaving it on the view would keep the fragment
    // reachable from the view tree.
    startTimeView.setOnClickListener(null);
    startTimeView = null;
    endTimeView.setOnClickListener(null);
    endTimeView = null;
    completeView.setOnClickListener(null);
    completeView = null;
    titleButtonView.setOnClickListener(null);
    titleButtonView = null;
    titleLabelView.setOnClickListener(null);
    titleLabelView = null;
    timeLayoutView.setOnClickListener(null);
    timeLayoutView = null;
  }
}

/*
 * Connects FacebackActivity's cancel button, commit button and text field to its fields. Both
 * button clicks go to onFacebackClick through debouncing listeners. The binding keeps the target
 * and the clickable views so that unbind can clear them.
 */
package com.norribex.dt_96;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FacebackActivity_ViewBinding implements Unbinder {
  private FacebackActivity target;

  private View cancelView;

  private View commitView;

  @UiThread
  public FacebackActivity_ViewBinding(FacebackActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FacebackActivity_ViewBinding(final FacebackActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with this description, naming the field and method, when the id is
    // not in the layout.
    view = Utils.findRequiredView(source, R.id.faceback_cancel, "field 'cancel' and method 'onFacebackClick'");
    target.cancel = Utils.castView(view, R.id.faceback_cancel, "field 'cancel'", TextView.class);
    cancelView = view;
    // The debouncing listener ignores a second click that arrives before the first is handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFacebackClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.faceback_commit, "field 'commit' and method 'onFacebackClick'");
    target.commit = Utils.castView(view, R.id.faceback_commit, "field 'commit'", TextView.class);
    commitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFacebackClick(v);
      }
    });
    target.et = Utils.findRequiredViewAsType(source, R.id.faceback_et, "field 'et'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FacebackActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cancel = null;
    target.commit = null;
    target.et = null;

    // Listeners are removed so the views stop calling back into the activity after unbind.
    cancelView.setOnClickListener(null);
    cancelView = null;
    commitView.setOnClickListener(null);
    commitView = null;
  }
}

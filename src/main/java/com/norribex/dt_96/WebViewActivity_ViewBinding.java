/*
 * Connects a WebViewActivity's cancel view to its click handler and later detaches it. The
 * one-argument constructor uses the activity window's decor view as the root for the lookup. The
 * two-argument constructor finds the required view, keeps it, and sends debounced clicks to
 * onLoignClick. unbind works once; a second call throws.
 */
package com.norribex.dt_96;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class WebViewActivity_ViewBinding implements Unbinder {
  private WebViewActivity target;

  private View cancelView;

  @UiThread
  public WebViewActivity_ViewBinding(WebViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WebViewActivity_ViewBinding(final WebViewActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.setting_cancel, "method 'onLoignClick'");
    // Kept so that unbind can remove the listener later.
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLoignClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WebViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call hit the check above.
    this.target = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}

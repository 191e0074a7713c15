/*
 * Binds LoginActivity's account and password fields. It wires six buttons (cancel, commit,
 * register, forget, WeChat and Weibo) to the single onLoignClick handler, which tells them apart
 * by view id. The button views are kept only so that unbind can detach their listeners; the
 * activity has no fields for them.
 */
package com.norribex.dt_96;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View cancelView;

  private View commitView;

  private View registerView;

  private View forgetView;

  private View wxView;

  private View sinaView;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // The decor view is the lookup root, so the content view must be set before this constructor
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // Each text field is looked up and cast in one step, so a missing id or a wrong view type
    // fails here rather than later.
    target.account = Utils.findRequiredViewAsType(source, R.id.login_account, "field 'account'", EditText.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.login_password, "field 'password'", EditText.class);
    view = Utils.findRequiredView(source, R.id.login_cancel, "method 'onLoignClick'");
    cancelView = view;
    // Each listener is debouncing and ignores a second click that arrives before the first is
    // handled, so a quick double tap on commit triggers one login.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLoignClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_commit, "method 'onLoignClick'");
    commitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLoignClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_register, "method 'onLoignClick'");
    registerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLoignClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_forget, "method 'onLoignClick'");
    forgetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLoignClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_wx, "method 'onLoignClick'");
    wxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLoignClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_sina, "method 'onLoignClick'");
    sinaView = view;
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
    LoginActivity target = this.target;
    // Unbinding twice throws, because target is set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the activity's field references first, then detaches and drops each button listener,
    // so the views no longer call the activity.
    target.account = null;
    target.password = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
    commitView.setOnClickListener(null);
    commitView = null;
    registerView.setOnClickListener(null);
    registerView = null;
    forgetView.setOnClickListener(null);
    forgetView = null;
    wxView.setOnClickListener(null);
    wxView = null;
    sinaView.setOnClickListener(null);
    sinaView = null;
  }
}

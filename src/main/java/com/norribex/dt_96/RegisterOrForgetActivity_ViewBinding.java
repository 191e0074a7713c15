/*
 * Connects the views of RegisterOrForgetActivity's layout to that activity's fields and sends
 * clicks on three of them to its onRegisterClick method. The one-argument constructor passes the
 * window's decor view to the two-argument one, which does every lookup and fails through Utils
 * when a view is absent or has the wrong type. unbind reverses the work by clearing the fields and
 * detaching the listeners, and it may run only once per instance.
 */
package com.norribex.dt_96;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RegisterOrForgetActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; a null value is how unbind tells that the bindings were already cleared.
   */
  private RegisterOrForgetActivity target;

  /**
   * Kept only so unbind can remove the click listeners it set on these views.
   */
  private View backView;
  private View commitView;
  private View checkTvView;

  @UiThread
  public RegisterOrForgetActivity_ViewBinding(RegisterOrForgetActivity target) {
    // Using the decor view lets the lookups cover the whole window, so the layout must already be
    // set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterOrForgetActivity_ViewBinding(final RegisterOrForgetActivity target, View source) {
    this.target = target;

    View view;
    // The description string only feeds the exception message raised when the view cannot be
    // found.
    view = Utils.findRequiredView(source, R.id.register_cancel, "field 'back' and method 'onRegisterClick'");
    target.back = Utils.castView(view, R.id.register_cancel, "field 'back'", TextView.class);
    backView = view;
    // The debouncing listener filters rapid repeated taps, so onRegisterClick runs once per burst
    // instead of once per tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRegisterClick(v);
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.register_title, "field 'title'", TextView.class);
    target.tv = Utils.findRequiredViewAsType(source, R.id.register_tv, "field 'tv'", TextView.class);
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.register_account, "field 'mEditText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.register_commit, "field 'commit' and method 'onRegisterClick'");
    target.commit = Utils.castView(view, R.id.register_commit, "field 'commit'", Button.class);
    commitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRegisterClick(v);
      }
    });
    target.checkLl = Utils.findRequiredViewAsType(source, R.id.register_check_ll, "field 'checkLl'", LinearLayout.class);
    target.mCheckeEdit = Utils.findRequiredViewAsType(source, R.id.register_check_code, "field 'mCheckeEdit'", EditText.class);
    view = Utils.findRequiredView(source, R.id.register_check_tv, "field 'mCheckTv' and method 'onRegisterClick'");
    target.mCheckTv = Utils.castView(view, R.id.register_check_tv, "field 'mCheckTv'", TextView.class);
    checkTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRegisterClick(v);
      }
    });
    target.passwordLl = Utils.findRequiredViewAsType(source, R.id.register_changepassword, "field 'passwordLl'", LinearLayout.class);
    target.orginPassword = Utils.findRequiredViewAsType(source, R.id.register_original_password, "field 'orginPassword'", EditText.class);
    target.currentPassword = Utils.findRequiredViewAsType(source, R.id.register_current_password, "field 'currentPassword'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterOrForgetActivity target = this.target;
    // A second unbind call lands here and throws rather than clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target first makes any later unbind call fail at the check above.
    this.target = null;

    target.back = null;
    target.title = null;
    target.tv = null;
    target.mEditText = null;
    target.commit = null;
    target.checkLl = null;
    target.mCheckeEdit = null;
    target.mCheckTv = null;
    target.passwordLl = null;
    target.orginPassword = null;
    target.currentPassword = null;

    // Removing the listeners drops the anonymous classes that still capture the activity.
    backView.setOnClickListener(null);
    backView = null;
    commitView.setOnClickListener(null);
    commitView = null;
    checkTvView.setOnClickListener(null);
    checkTvView = null;
  }
}

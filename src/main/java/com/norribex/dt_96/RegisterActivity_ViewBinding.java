/*
 * Binds RegisterActivity's ten annotated fields to views found under one root and attaches
 * debounced click listeners to four ids, all of which call onRegisterClick. Only register_complete
 * is both a field and a click target. The gender button, password button and cancel views get only
 * a listener, so their views are kept here just so unbind can detach them. unbind nulls every
 * field and listener, and a second call throws.
 */
package com.norribex.dt_96;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  private View completeView;

  private View genderButtonView;

  private View passwordButtonView;

  private View cancelView;

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    // Uses the decor view as the lookup root, so this constructor only works after the activity
    // has set its content view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or the view is not the given type, and the
    // description string names the field in that error.
    target.icon = Utils.findRequiredViewAsType(source, R.id.register_icon, "field 'icon'", ImageView.class);
    target.nickname = Utils.findRequiredViewAsType(source, R.id.register_nickname, "field 'nickname'", EditText.class);
    target.gender = Utils.findRequiredViewAsType(source, R.id.register_gender_name, "field 'gender'", TextView.class);
    target.genderIcon = Utils.findRequiredViewAsType(source, R.id.register_gender_name_icon, "field 'genderIcon'", ImageView.class);
    target.genderCircle = Utils.findRequiredViewAsType(source, R.id.register_gender_circle, "field 'genderCircle'", ImageView.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.register_password, "field 'password'", EditText.class);
    target.passwordIcon = Utils.findRequiredViewAsType(source, R.id.register_password_name_icon, "field 'passwordIcon'", ImageView.class);
    target.passwordCircle = Utils.findRequiredViewAsType(source, R.id.register_password_circle, "field 'passwordCircle'", ImageView.class);
    // This view is looked up once and then cast, because the same view needs both the
    // registerComplete field and a click listener.
    view = Utils.findRequiredView(source, R.id.register_complete, "field 'registerComplete' and method 'onRegisterClick'");
    target.registerComplete = Utils.castView(view, R.id.register_complete, "field 'registerComplete'", TextView.class);
    completeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRegisterClick(v);
      }
    });
    target.genderRl = Utils.findRequiredViewAsType(source, R.id.register_gender_rl, "field 'genderRl'", RelativeLayout.class);
    // No field is assigned here; the view is kept only so its listener can be removed in unbind.
    view = Utils.findRequiredView(source, R.id.register_gender_bt, "method 'onRegisterClick'");
    genderButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRegisterClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.register_password_bt, "method 'onRegisterClick'");
    passwordButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRegisterClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_cancel, "method 'onRegisterClick'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRegisterClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterActivity target = this.target;
    // Clearing target first means a repeated unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.nickname = null;
    target.gender = null;
    target.genderIcon = null;
    target.genderCircle = null;
    target.password = null;
    target.passwordIcon = null;
    target.passwordCircle = null;
    target.registerComplete = null;
    target.genderRl = null;

    // Each listener captures target, so all four are detached to stop the views holding the
    // activity after unbind.
    completeView.setOnClickListener(null);
    completeView = null;
    genderButtonView.setOnClickListener(null);
    genderButtonView = null;
    passwordButtonView.setOnClickListener(null);
    passwordButtonView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}

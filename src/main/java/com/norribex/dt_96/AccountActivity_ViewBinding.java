/*
 * Connects the account screen's views to AccountActivity's fields and sends clicks on eight views,
 * the seven rows plus the cancel view, to onAccountClick. Each clickable view is kept in its own
 * field so unbind can detach its listener. The activity's fourteen view fields are nulled as well.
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

public class AccountActivity_ViewBinding implements Unbinder {
  private AccountActivity target;

  private View iconRowView;

  private View nicknameRowView;

  private View phoneRowView;

  private View passwordRowView;

  private View sinaRowView;

  private View wxRowView;

  private View unloginView;

  private View cancelView;

  @UiThread
  public AccountActivity_ViewBinding(AccountActivity target) {
    // Looks up views under the window's decor view, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AccountActivity_ViewBinding(final AccountActivity target, View source) {
    this.target = target;

    View view;
    // The view is looked up once, then cast, so the same instance serves as both the field and the
    // click source; castView throws if the view is not a RelativeLayout.
    view = Utils.findRequiredView(source, R.id.account_icon_ll, "field 'iconRl' and method 'onAccountClick'");
    target.iconRl = Utils.castView(view, R.id.account_icon_ll, "field 'iconRl'", RelativeLayout.class);
    iconRowView = view;
    // Every listener is a DebouncingOnClickListener, which drops repeated taps in quick
    // succession, and every one calls the same onAccountClick, which switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAccountClick(v);
      }
    });
    // Plain display views are looked up and cast in one step, and no listener is attached.
    target.icon = Utils.findRequiredViewAsType(source, R.id.account_icon_imv, "field 'icon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.account_nickname_ll, "field 'nicknameRl' and method 'onAccountClick'");
    target.nicknameRl = Utils.castView(view, R.id.account_nickname_ll, "field 'nicknameRl'", RelativeLayout.class);
    nicknameRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAccountClick(v);
      }
    });
    target.nickname = Utils.findRequiredViewAsType(source, R.id.account_nickname_tv, "field 'nickname'", TextView.class);
    view = Utils.findRequiredView(source, R.id.account_phone_ll, "field 'phoneRl' and method 'onAccountClick'");
    target.phoneRl = Utils.castView(view, R.id.account_phone_ll, "field 'phoneRl'", RelativeLayout.class);
    phoneRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAccountClick(v);
      }
    });
    target.phone = Utils.findRequiredViewAsType(source, R.id.account_phone_tv, "field 'phone'", TextView.class);
    view = Utils.findRequiredView(source, R.id.account_password_ll, "field 'passwordRl' and method 'onAccountClick'");
    target.passwordRl = Utils.castView(view, R.id.account_password_ll, "field 'passwordRl'", RelativeLayout.class);
    passwordRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAccountClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.account_sina_ll, "field 'sinaRl' and method 'onAccountClick'");
    target.sinaRl = Utils.castView(view, R.id.account_sina_ll, "field 'sinaRl'", RelativeLayout.class);
    sinaRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAccountClick(v);
      }
    });
    target.sina = Utils.findRequiredViewAsType(source, R.id.account_sina_tv, "field 'sina'", TextView.class);
    target.sinaImv = Utils.findRequiredViewAsType(source, R.id.account_sina_imv, "field 'sinaImv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.account_wx_ll, "field 'wxRl' and method 'onAccountClick'");
    target.wxRl = Utils.castView(view, R.id.account_wx_ll, "field 'wxRl'", RelativeLayout.class);
    wxRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAccountClick(v);
      }
    });
    target.wx = Utils.findRequiredViewAsType(source, R.id.account_wx_tv, "field 'wx'", TextView.class);
    target.wxImv = Utils.findRequiredViewAsType(source, R.id.account_wx_imv, "field 'wxImv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.account_unlogin, "field 'unlogin' and method 'onAccountClick'");
    target.unlogin = Utils.castView(view, R.id.account_unlogin, "field 'unlogin'", TextView.class);
    unloginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAccountClick(v);
      }
    });
    // login_cancel gets a listener but no field, since the activity only reacts to its click. It
    // is still required, so a layout without it fails here.
    view = Utils.findRequiredView(source, R.id.login_cancel, "method 'onAccountClick'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAccountClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountActivity target = this.target;
    // A second unbind throws, because target is set to null below on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iconRl = null;
    target.icon = null;
    target.nicknameRl = null;
    target.nickname = null;
    target.phoneRl = null;
    target.phone = null;
    target.passwordRl = null;
    target.sinaRl = null;
    target.sina = null;
    target.sinaImv = null;
    target.wxRl = null;
    target.wx = null;
    target.wxImv = null;
    target.unlogin = null;

    // Listeners are detached before the references are dropped, so the views no longer hold
    // callbacks into the activity.
    iconRowView.setOnClickListener(null);
    iconRowView = null;
    nicknameRowView.setOnClickListener(null);
    nicknameRowView = null;
    phoneRowView.setOnClickListener(null);
    phoneRowView = null;
    passwordRowView.setOnClickListener(null);
    passwordRowView = null;
    sinaRowView.setOnClickListener(null);
    sinaRowView = null;
    wxRowView.setOnClickListener(null);
    wxRowView = null;
    unloginView.setOnClickListener(null);
    unloginView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}

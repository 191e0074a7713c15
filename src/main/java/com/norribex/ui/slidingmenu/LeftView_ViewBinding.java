/*
 * Connects each LeftView field to its view by id and wires every clickable view to
 * LeftView.onLeftClick. It keeps its own references to those views so that unbind can detach them
 * later. The constructor fills the target fields in declaration order, so a missing or wrongly
 * typed view fails during construction with an exception naming the field. unbind reverses this
 * work: it clears the target's fields, removes the listeners and drops its own references, and it
 * may run only once.
 */
package com.norribex.ui.slidingmenu;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norribex.dt_96.R;

/**
 * Owns the listener references itself, so they can still be removed after the target's fields are
 * cleared.
 */
public class LeftView_ViewBinding implements Unbinder {
  private LeftView target;

  /**
   * Views that received a listener here, one per id in the onLeftClick annotation; leftContent has
   * none because it takes no clicks.
   */
  private View iconView;
  private View accountImvView;
  private View accountTvView;
  private View settingImvView;
  private View settingTvView;
  private View phoneImvView;
  private View phoneTvView;

  @UiThread
  public LeftView_ViewBinding(LeftView target) {
    // Searches the target's own hierarchy for the ids; LeftView binds with its inflated layout as
    // the source, which selects the two-argument form instead.
    this(target, target);
  }

  @UiThread
  public LeftView_ViewBinding(final LeftView target, View source) {
    this.target = target;

    // Reused for each clickable view, which is found, cast into the target field, remembered, then
    // given a listener, in that order.
    View view;
    // Only a typed lookup is needed because this view has no click handler.
    target.leftContent = Utils.findRequiredViewAsType(source, R.id.id_leftcontent, "field 'leftContent'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.id_left_icon, "field 'icon' and method 'onLeftClick'");
    target.icon = Utils.castView(view, R.id.id_left_icon, "field 'icon'", ImageView.class);
    iconView = view;
    // The debouncing listener ignores a second click that arrives in quick succession, so a double
    // tap does not open the same screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLeftClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.id_left_account_imv, "field 'accountImv' and method 'onLeftClick'");
    target.accountImv = Utils.castView(view, R.id.id_left_account_imv, "field 'accountImv'", ImageView.class);
    accountImvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLeftClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.id_left_account_tv, "field 'accountTv' and method 'onLeftClick'");
    target.accountTv = Utils.castView(view, R.id.id_left_account_tv, "field 'accountTv'", TextView.class);
    accountTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLeftClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.id_left_setting_imv, "field 'settingImv' and method 'onLeftClick'");
    target.settingImv = Utils.castView(view, R.id.id_left_setting_imv, "field 'settingImv'", ImageView.class);
    settingImvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLeftClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.id_left_setting_tv, "field 'settingTv' and method 'onLeftClick'");
    target.settingTv = Utils.castView(view, R.id.id_left_setting_tv, "field 'settingTv'", TextView.class);
    settingTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLeftClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.id_left_phone_imv, "field 'phoneImv' and method 'onLeftClick'");
    target.phoneImv = Utils.castView(view, R.id.id_left_phone_imv, "field 'phoneImv'", ImageView.class);
    phoneImvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLeftClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.id_left_phone_tv, "field 'phoneTv' and method 'onLeftClick'");
    target.phoneTv = Utils.castView(view, R.id.id_left_phone_tv, "field 'phoneTv'", TextView.class);
    phoneTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLeftClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LeftView target = this.target;
    // Fails on a second call instead of reaching the already-nulled view references below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so the binding no longer points at LeftView even if a later step throws.
    this.target = null;

    // Nulling the fields stops LeftView from holding views that belong to a discarded layout.
    target.leftContent = null;
    target.icon = null;
    target.accountImv = null;
    target.accountTv = null;
    target.settingImv = null;
    target.settingTv = null;
    target.phoneImv = null;
    target.phoneTv = null;

    // Listener removal uses the remembered views, because the target fields were just set to null;
    // each reference is then dropped.
    iconView.setOnClickListener(null);
    iconView = null;
    accountImvView.setOnClickListener(null);
    accountImvView = null;
    accountTvView.setOnClickListener(null);
    accountTvView = null;
    settingImvView.setOnClickListener(null);
    settingImvView = null;
    settingTvView.setOnClickListener(null);
    settingTvView = null;
    phoneImvView.setOnClickListener(null);
    phoneImvView = null;
    phoneTvView.setOnClickListener(null);
    phoneTvView = null;
  }
}

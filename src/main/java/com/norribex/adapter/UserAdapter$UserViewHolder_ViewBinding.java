/*
 * Binds the nine view fields of a UserAdapter.UserViewHolder to the views with matching ids inside
 * one list row, and clears them again on unbind. The constructor looks each view up in source and
 * casts it to the field's type. unbind drops its own holder reference before nulling the fields,
 * so a second call fails instead of running twice.
 */
package com.norribex.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norribex.dt_96.R;
import com.norribex.ui.myview.AqiView;

public class UserAdapter$UserViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled; null means unbind has already run.
   */
  private UserAdapter.UserViewHolder target;

  @UiThread
  public UserAdapter$UserViewHolder_ViewBinding(UserAdapter.UserViewHolder target, View source) {
    this.target = target;

    // A missing id or a view of another type makes the lookup fail, and the quoted field name goes
    // into that error message.
    target.imv = Utils.findRequiredViewAsType(source, R.id.user_info_imv, "field 'imv'", ImageView.class);
    target.pm25 = Utils.findRequiredViewAsType(source, R.id.user_info_pm2_tv, "field 'pm25'", TextView.class);
    target.pm10 = Utils.findRequiredViewAsType(source, R.id.user_info_pm10_tv, "field 'pm10'", TextView.class);
    target.aqi = Utils.findRequiredViewAsType(source, R.id.user_info_aqi_tv, "field 'aqi'", TextView.class);
    target.aqiImage = Utils.findRequiredViewAsType(source, R.id.user_info_aqi_imv_icon, "field 'aqiImage'", AqiView.class);
    target.commentNum = Utils.findRequiredViewAsType(source, R.id.user_info_comment_count, "field 'commentNum'", TextView.class);
    target.praiseNum = Utils.findRequiredViewAsType(source, R.id.user_info_praise_count, "field 'praiseNum'", TextView.class);
    target.praiseImv = Utils.findRequiredViewAsType(source, R.id.user_info_praise, "field 'praiseImv'", ImageView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.user_info_time, "field 'time'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserAdapter.UserViewHolder target = this.target;
    // Guards against a second unbind, since target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the guard above holds even if a later step throws.
    this.target = null;

    target.imv = null;
    target.pm25 = null;
    target.pm10 = null;
    target.aqi = null;
    target.aqiImage = null;
    target.commentNum = null;
    target.praiseNum = null;
    target.praiseImv = null;
    target.time = null;
  }
}

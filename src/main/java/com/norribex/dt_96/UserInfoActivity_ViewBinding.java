/*
 * Binds UserInfoActivity's list view field and routes taps on the back view to onUserInfoClick.
 * The back view has no field on the activity; it is held here only so unbind can clear its
 * listener. unbind nulls the list field and may run once.
 */
package com.norribex.dt_96;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class UserInfoActivity_ViewBinding implements Unbinder {
  private UserInfoActivity target;

  private View backView;

  @UiThread
  public UserInfoActivity_ViewBinding(UserInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserInfoActivity_ViewBinding(final UserInfoActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or its view is not a ListView.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.user_info_lv, "field 'mListView'", ListView.class);
    view = Utils.findRequiredView(source, R.id.user_info_back, "method 'onUserInfoClick'");
    backView = view;
    // Debounced, so rapid taps call onUserInfoClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUserInfoClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserInfoActivity target = this.target;
    // A second unbind fails here, since target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}

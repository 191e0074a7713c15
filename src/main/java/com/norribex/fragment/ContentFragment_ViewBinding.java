/*
 * Binds ContentFragment's recycler view field and sends debounced title-button clicks to
 * onContentClick. Both lookups are required, so the constructor throws if the layout lacks either
 * view. unbind clears the field, detaches the listener and throws on a second call.
 */
package com.norribex.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norribex.dt_96.R;
import com.jude.easyrecyclerview.EasyRecyclerView;

public class ContentFragment_ViewBinding implements Unbinder {
  private ContentFragment target;

  /**
   * Kept so unbind can remove the click listener.
   */
  private View titleButtonView;

  @UiThread
  public ContentFragment_ViewBinding(final ContentFragment target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", EasyRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.id_title_bt, "method 'onContentClick'");
    titleButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onContentClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ContentFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so a repeated unbind fails at the check above.
    this.target = null;

    target.mRecyclerView = null;

    titleButtonView.setOnClickListener(null);
    titleButtonView = null;
  }
}

/*
 * Binds ProjectFragment's recycler view field and sends debounced clicks on the title button to
 * onContentClick. The button itself is not a fragment field; it is kept here only so unbind can
 * detach its listener. unbind clears both and throws if it is called again.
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

public class ProjectFragment_ViewBinding implements Unbinder {
  private ProjectFragment target;

  private View titleButtonView;

  @UiThread
  public ProjectFragment_ViewBinding(final ProjectFragment target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", EasyRecyclerView.class);
    // Required lookup: it throws if the layout has no id_title_bt.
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
    ProjectFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;

    titleButtonView.setOnClickListener(null);
    titleButtonView = null;
  }
}

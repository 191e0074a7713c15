/*
 * Wires CommentActivity's four view fields by id from a root view, and sends clicks on the back
 * and publish views to onCommentClick through debouncing listeners. unbind nulls those fields,
 * removes both listeners and may run only once.
 */
package com.norribex.dt_96;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jude.easyrecyclerview.EasyRecyclerView;

public class CommentActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null means the bindings were already cleared.
   */
  private CommentActivity target;

  /**
   * The clickable views are kept so unbind can remove their listeners.
   */
  private View topBackView;

  private View publishView;

  @UiThread
  public CommentActivity_ViewBinding(CommentActivity target) {
    // Uses the window's decor view as the root for every id lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CommentActivity_ViewBinding(final CommentActivity target, View source) {
    this.target = target;

    View view;
    // Required lookup; the description names the field and method in the failure message if the id
    // is not found.
    view = Utils.findRequiredView(source, R.id.comment_top_back, "field 'topBack' and method 'onCommentClick'");
    target.topBack = Utils.castView(view, R.id.comment_top_back, "field 'topBack'", TextView.class);
    topBackView = view;
    // The debouncing listener drops repeat clicks that arrive close together, so one tap launches
    // one action.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCommentClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.comment_top_icon, "field 'publish' and method 'onCommentClick'");
    target.publish = Utils.castView(view, R.id.comment_top_icon, "field 'publish'", ImageView.class);
    publishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCommentClick(v);
      }
    });
    target.topTitle = Utils.findRequiredViewAsType(source, R.id.comment_top_address, "field 'topTitle'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.comment_recyclerView, "field 'mRecyclerView'", EasyRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentActivity target = this.target;
    // A second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBack = null;
    target.publish = null;
    target.topTitle = null;
    target.mRecyclerView = null;

    topBackView.setOnClickListener(null);
    topBackView = null;
    publishView.setOnClickListener(null);
    publishView = null;
  }
}

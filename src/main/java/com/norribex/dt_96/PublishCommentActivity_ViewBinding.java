/*
 * Connects PublishCommentActivity to the views inside its window: it fills the activity's cancel,
 * title, complete and content fields and routes taps on cancel and complete to
 * onPublishCommentClick. The constructor does all of the lookups and listener setup in one pass,
 * and unbind undoes them, clearing the activity's fields and both listeners. The binding can be
 * cleared only once, because a second unbind throws.
 */
package com.norribex.dt_96;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PublishCommentActivity_ViewBinding implements Unbinder {
  private PublishCommentActivity target;

  private View cancelView;

  private View completeView;

  @UiThread
  public PublishCommentActivity_ViewBinding(PublishCommentActivity target) {
    // Looks views up under the window's decor view, so this constructor works only after the
    // activity has set its content view; otherwise the required lookups below throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PublishCommentActivity_ViewBinding(final PublishCommentActivity target, View source) {
    this.target = target;

    View view;
    // Throws if no view has this id, and the description string names what was missing in that
    // error; the same view is then cast separately because it needs both a field and a listener.
    view = Utils.findRequiredView(source, R.id.comment_top_cancel, "field 'cancel' and method 'onPublishCommentClick'");
    target.cancel = Utils.castView(view, R.id.comment_top_cancel, "field 'cancel'", TextView.class);
    // Kept only so unbind can later detach the click listener from this view.
    cancelView = view;
    // The debouncing listener filters rapid repeated taps before doClick forwards the event to the
    // activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPublishCommentClick(v);
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.comment_top_comment, "field 'title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.comment_top_complete, "field 'complete' and method 'onPublishCommentClick'");
    target.complete = Utils.castView(view, R.id.comment_top_complete, "field 'complete'", TextView.class);
    completeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPublishCommentClick(v);
      }
    });
    target.content = Utils.findRequiredViewAsType(source, R.id.publish_comment_content, "field 'content'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PublishCommentActivity target = this.target;
    // Nulling target first marks this binding as spent, so a repeated unbind fails here instead of
    // clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cancel = null;
    target.title = null;
    target.complete = null;
    target.content = null;

    // The anonymous listeners capture target, so they are removed to stop the views holding the
    // activity after unbind.
    cancelView.setOnClickListener(null);
    cancelView = null;
    completeView.setOnClickListener(null);
    completeView = null;
  }
}

/*
 * Binds the scene detail screen's views onto SceneDetailActivity's fields. Taps on eight of them
 * go to onSceneDetailClick: the back button, top icon, share icon, praise and comment icons,
 * comment count, and the praise and comment rows. Each clickable view is looked up, cast to its
 * declared type and stored on the activity. It is also kept here so unbind can detach its
 * listener. The other image, text and AqiView views are bound as fields only. unbind clears all
 * nineteen fields and the eight listeners, and may run only once.
 */
package com.norribex.dt_96;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norribex.ui.myview.AqiView;

public class SceneDetailActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind nulls it and uses that null to reject a second call.
   */
  private SceneDetailActivity target;

  /**
   * This and the seven View fields below hold the clickable views solely so unbind can remove
   * their listeners.
   */
  private View topBackView;

  private View topIconView;

  private View shareIconView;

  private View praiseIconView;

  private View commentIconView;

  private View commentNumView;

  private View praiseRowView;

  private View commentRowView;

  @UiThread
  public SceneDetailActivity_ViewBinding(SceneDetailActivity target) {
    // Searches from the decor view, covering the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SceneDetailActivity_ViewBinding(final SceneDetailActivity target, View source) {
    this.target = target;

    View view;
    // Throws with this description if the layout has no such id, so a missing view fails when the
    // activity binds.
    view = Utils.findRequiredView(source, R.id.scene_detail_top_back, "field 'topBack' and method 'onSceneDetailClick'");
    // castView throws if the found view is not a TextView, naming the field; the same view object
    // is then kept both as the activity field and as topBackView.
    target.topBack = Utils.castView(view, R.id.scene_detail_top_back, "field 'topBack'", TextView.class);
    topBackView = view;
    // All eight listeners call the same onSceneDetailClick, which must tell the sources apart by
    // the view passed in; the debouncing base ignores repeat taps until its posted re-enable runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSceneDetailClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.scene_detail_top_icon, "field 'topIcon' and method 'onSceneDetailClick'");
    target.topIcon = Utils.castView(view, R.id.scene_detail_top_icon, "field 'topIcon'", ImageView.class);
    topIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSceneDetailClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.scene_detail_top_share, "field 'shareIcon' and method 'onSceneDetailClick'");
    target.shareIcon = Utils.castView(view, R.id.scene_detail_top_share, "field 'shareIcon'", ImageView.class);
    shareIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSceneDetailClick(v);
      }
    });
    // findRequiredViewAsType does the lookup and the cast in one step, for views that need no
    // listener.
    target.sceneDetailBg = Utils.findRequiredViewAsType(source, R.id.scene_detail_imv, "field 'sceneDetailBg'", ImageView.class);
    target.sceneDetailPM25 = Utils.findRequiredViewAsType(source, R.id.scene_detail_pm2_tv, "field 'sceneDetailPM25'", TextView.class);
    target.sceneDetailPM10 = Utils.findRequiredViewAsType(source, R.id.scene_detail_pm10_tv, "field 'sceneDetailPM10'", TextView.class);
    target.sceneDetailAqi = Utils.findRequiredViewAsType(source, R.id.scene_detail_aqi_tv, "field 'sceneDetailAqi'", TextView.class);
    // Declared as AqiView, so the layout must place that custom view under this id or the cast
    // throws.
    target.sceneDetailAqiIcon = Utils.findRequiredViewAsType(source, R.id.scene_detail_aqi_imv_icon, "field 'sceneDetailAqiIcon'", AqiView.class);
    // The id has a double underscore; it must match the layout resource name exactly.
    target.sceneDetailHumidity = Utils.findRequiredViewAsType(source, R.id.scene_detail__humidity_tv, "field 'sceneDetailHumidity'", TextView.class);
    target.sceneDetailTemperatrue = Utils.findRequiredViewAsType(source, R.id.scene_detail_temperature_tv, "field 'sceneDetailTemperatrue'", TextView.class);
    target.sceneDetailLocation = Utils.findRequiredViewAsType(source, R.id.scene_detail_location_tv, "field 'sceneDetailLocation'", TextView.class);
    target.sceneDetailTime = Utils.findRequiredViewAsType(source, R.id.scene_detail_time_tv, "field 'sceneDetailTime'", TextView.class);
    // The praise icon and its count are separate views; only the icon takes clicks.
    view = Utils.findRequiredView(source, R.id.scene_detail_praise_icon, "field 'praiseIcon' and method 'onSceneDetailClick'");
    target.praiseIcon = Utils.castView(view, R.id.scene_detail_praise_icon, "field 'praiseIcon'", ImageView.class);
    praiseIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSceneDetailClick(v);
      }
    });
    target.praiseNum = Utils.findRequiredViewAsType(source, R.id.scene_detail_praise_icon_tv, "field 'praiseNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.scene_detail_comment_icon, "field 'commentIcon' and method 'onSceneDetailClick'");
    target.commentIcon = Utils.castView(view, R.id.scene_detail_comment_icon, "field 'commentIcon'", ImageView.class);
    commentIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSceneDetailClick(v);
      }
    });
    // The comment count text is clickable as well as the comment icon, and both go to the same
    // handler.
    view = Utils.findRequiredView(source, R.id.scene_detail_comment_tv, "field 'commentNum' and method 'onSceneDetailClick'");
    target.commentNum = Utils.castView(view, R.id.scene_detail_comment_tv, "field 'commentNum'", TextView.class);
    commentNumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSceneDetailClick(v);
      }
    });
    // The praise and comment rows are clickable containers too; onSceneDetailClick receives the
    // row itself as v when the row gets the tap.
    view = Utils.findRequiredView(source, R.id.scene_detail_praise_ll, "field 'praiseLl' and method 'onSceneDetailClick'");
    target.praiseLl = Utils.castView(view, R.id.scene_detail_praise_ll, "field 'praiseLl'", LinearLayout.class);
    praiseRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSceneDetailClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.scene_detail_comment_ll, "field 'commentLl' and method 'onSceneDetailClick'");
    target.commentLl = Utils.castView(view, R.id.scene_detail_comment_ll, "field 'commentLl'", LinearLayout.class);
    commentRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSceneDetailClick(v);
      }
    });
    // Bound as a plain field with no listener, so unbind only nulls it.
    target.contentBackground = Utils.findRequiredViewAsType(source, R.id.scene_content_bg, "field 'contentBackground'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SceneDetailActivity target = this.target;
    // Reached on a second unbind, because target was already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every view field set in the constructor is nulled here, nineteen in all; a field added to
    // the constructor needs a matching line.
    target.topBack = null;
    target.topIcon = null;
    target.shareIcon = null;
    target.sceneDetailBg = null;
    target.sceneDetailPM25 = null;
    target.sceneDetailPM10 = null;
    target.sceneDetailAqi = null;
    target.sceneDetailAqiIcon = null;
    target.sceneDetailHumidity = null;
    target.sceneDetailTemperatrue = null;
    target.sceneDetailLocation = null;
    target.sceneDetailTime = null;
    target.praiseIcon = null;
    target.praiseNum = null;
    target.commentIcon = null;
    target.commentNum = null;
    target.praiseLl = null;
    target.commentLl = null;
    target.contentBackground = null;

    // Each of the eight views loses its listener, which breaks the link from the view back to the
    // activity through the anonymous classes.
    topBackView.setOnClickListener(null);
    topBackView = null;
    topIconView.setOnClickListener(null);
    topIconView = null;
    shareIconView.setOnClickListener(null);
    shareIconView = null;
    praiseIconView.setOnClickListener(null);
    praiseIconView = null;
    commentIconView.setOnClickListener(null);
    commentIconView = null;
    commentNumView.setOnClickListener(null);
    commentNumView = null;
    praiseRowView.setOnClickListener(null);
    praiseRowView = null;
    commentRowView.setOnClickListener(null);
    commentRowView = null;
  }
}

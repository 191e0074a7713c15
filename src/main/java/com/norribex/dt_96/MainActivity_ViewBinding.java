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

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View view2131230882;

  private View view2131230883;

  private View view2131230884;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.id_bottom_first, "field 'bottom_measure' and method 'onMainClick'");
    target.bottom_measure = Utils.castView(view, R.id.id_bottom_first, "field 'bottom_measure'", RelativeLayout.class);
    view2131230882 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMainClick(p0);
      }
    });
    target.firstImv = Utils.findRequiredViewAsType(source, R.id.id_bottom_first_imv, "field 'firstImv'", ImageView.class);
    target.firstTv = Utils.findRequiredViewAsType(source, R.id.id_bottom_first_tv, "field 'firstTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.id_bottom_second, "field 'bottom_content' and method 'onMainClick'");
    target.bottom_content = Utils.castView(view, R.id.id_bottom_second, "field 'bottom_content'", RelativeLayout.class);
    view2131230883 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMainClick(p0);
      }
    });
    target.secondImv = Utils.findRequiredViewAsType(source, R.id.id_bottom_second_imv, "field 'secondImv'", ImageView.class);
    target.secondTv = Utils.findRequiredViewAsType(source, R.id.id_bottom_second_tv, "field 'secondTv'", TextView.class);
    target.thirdImv = Utils.findRequiredViewAsType(source, R.id.id_bottom_third_imv, "field 'thirdImv'", ImageView.class);
    target.thirdTv = Utils.findRequiredViewAsType(source, R.id.id_bottom_third_tv, "field 'thirdTv'", TextView.class);
    target.rl = Utils.findRequiredViewAsType(source, R.id.id_container, "field 'rl'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.id_bottom_third, "method 'onMainClick'");
    view2131230884 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMainClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bottom_measure = null;
    target.firstImv = null;
    target.firstTv = null;
    target.bottom_content = null;
    target.secondImv = null;
    target.secondTv = null;
    target.thirdImv = null;
    target.thirdTv = null;
    target.rl = null;

    view2131230882.setOnClickListener(null);
    view2131230882 = null;
    view2131230883.setOnClickListener(null);
    view2131230883 = null;
    view2131230884.setOnClickListener(null);
    view2131230884 = null;
  }
}

package com.norribex.ui.slidingmenu;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norribex.util.ToolUtil;

/**
 * 左抽屉：attachToActivity 把界面内容放进这个容器，菜单在内容的下面、靠左，宽度为屏幕宽度减去 behindOffset。
 * 打开时内容向右移出菜单的宽度；菜单打开时点内容区域关闭菜单，TOUCHMODE_MARGIN 时从左边缘向右滑打开菜单。
 */
public class SlidingMenu extends FrameLayout {

    /**
     * 包住整个窗口（含标题栏区域）
     */
    public static final int SLIDING_WINDOW = 0;
    /**
     * 只包住 android.R.id.content 里的内容
     */
    public static final int SLIDING_CONTENT = 1;

    /**
     * 从屏幕左边缘滑动打开菜单
     */
    public static final int TOUCHMODE_MARGIN = 0;

    private FrameLayout behind;//菜单的容器
    private View content;//界面内容
    private float fadeDegree;
    private int touchModeAbove;
    private CanvasTransformer transformer;
    private float percentOpen;//0 关闭，1 完全打开
    private boolean showing;
    private ValueAnimator animator;
    private float downX;
    private int touchSlop;
    private int touchMargin;

    public SlidingMenu(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        touchMargin = ToolUtil.dpToPx(context, 48);
        behind = new FrameLayout(context) {
            @Override
            protected void dispatchDraw(Canvas canvas) {
                canvas.save();
                if (transformer != null) {
                    transformer.transformCanvas(canvas, percentOpen);
                }
                super.dispatchDraw(canvas);
                canvas.restore();
                // 菜单随打开程度由暗变亮
                canvas.drawColor(Color.argb((int) (fadeDegree * 255 * (1 - percentOpen)), 0, 0, 0));
            }
        };
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setFadeDegree(float fadeDegree) {
        this.fadeDegree = fadeDegree;
    }

    public void setTouchModeAbove(int touchModeAbove) {
        this.touchModeAbove = touchModeAbove;
    }

    /**
     * 菜单打开后内容露出的宽度
     */
    public void setBehindOffsetRes(int resId) {
        int offset = getResources().getDimensionPixelSize(resId);
        behind.getLayoutParams().width = getResources().getDisplayMetrics().widthPixels - offset;
        behind.requestLayout();
    }

    public void setBehindCanvasTransformer(CanvasTransformer transformer) {
        this.transformer = transformer;
    }

    public void attachToActivity(Activity activity, int slideStyle) {
        // 内容移开后要盖住菜单，所以给它窗口的背景
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        int background = a.getResourceId(0, 0);
        a.recycle();
        ViewGroup parent;
        if (slideStyle == SLIDING_WINDOW) {
            parent = (ViewGroup) activity.getWindow().getDecorView();
        } else {
            parent = (ViewGroup) activity.findViewById(android.R.id.content);
        }
        View child = parent.getChildAt(0);
        child.setBackgroundResource(background);
        parent.removeView(child);
        parent.addView(this);
        content = child;
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(View menu) {
        behind.removeAllViews();
        behind.addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public boolean isMenuShowing() {
        return showing;
    }

    /**
     * 打开或关闭菜单（带动画）
     */
    public void toggle() {
        showing = !showing;
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(percentOpen, showing ? 1 : 0);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                percentOpen = (Float) animation.getAnimatedValue();
                content.setTranslationX(percentOpen * behind.getWidth());
                behind.invalidate();
            }
        });
        animator.start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        }
        if (showing) {
            // 菜单打开时，内容区域的触摸都由这里处理
            return downX > behind.getWidth();
        }
        if (touchModeAbove == TOUCHMODE_MARGIN && ev.getAction() == MotionEvent.ACTION_MOVE
                && downX < touchMargin && ev.getX() - downX > touchSlop) {
            toggle();
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP && showing && downX > behind.getWidth()) {
            toggle();
        }
        return true;
    }

    public interface CanvasTransformer {
        void transformCanvas(Canvas canvas, float percentOpen);
    }
}

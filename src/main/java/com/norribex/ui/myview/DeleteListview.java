/*
 * A ListView whose rows can be dragged sideways to reveal content past their right edge, with at
 * most one row recorded as left open. dispatchTouchEvent sees each event first: it records the
 * down point and row, closes an open row once a new gesture moves past the touch slop, and sets
 * isSlide when the motion is mainly horizontal. onTouchEvent then either scrolls that row itself
 * or passes the event to normal list handling, and on release snaps the row fully open or shut.
 */
package com.norribex.ui.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.norribex.util.ToolUtil;

public class DeleteListview extends ListView {

    private int currentPosition;// 当前位置

    /**
     * Row under the last down event that hit a row; its scroll offset is what a drag changes.
     */
    private View mItemView = null;
    private int downX;
    private int downY;
    private int mTouchSlop;
    /**
     * Widest a row may be scrolled, taken from ToolUtil.dpToPx(context, 120); also the offset an
     * opened row snaps to.
     */
    private int mMaxDistance;
    /**
     * Row left fully open after the last release, or null; a later move past the slop closes it.
     */
    public View mOpenView = null;
    /**
     * Set when a move passes the slop horizontally while staying within it vertically; cleared
     * only when onTouchEvent handles an up or cancel.
     */
    private boolean isSlide;
    private Context context;

    public DeleteListview(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public DeleteListview(Context context) {
        this(context, null);
    }

    private void init() {
        mTouchSlop = ViewConfiguration.get(context)
                .getScaledTouchSlop();
        mMaxDistance = ToolUtil.dpToPx(context,120);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                currentPosition = pointToPosition(downX, downY);
                if (currentPosition == INVALID_POSITION) {
                    // A down outside any row leaves mItemView and the open row as they were.
                    return super.dispatchTouchEvent(ev);
                } else {
                    // getChildAt takes an index among the visible children, so the adapter
                    // position is shifted by the first visible position.
                    mItemView = getChildAt(currentPosition
                            - getFirstVisiblePosition());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mOpenView != null) {
                    if (Math.abs(ev.getX() - downX) > mTouchSlop
                            || Math.abs(ev.getY() - downY) > mTouchSlop) {

                        // Closing the open row and passing a cancel copy to onTouchEvent ends the
                        // current gesture's handling there; the copy keeps the pointer index bits
                        // of the original action.
                        mOpenView.scrollTo(0, 0);
                        mOpenView = null;
                        MotionEvent cancelMotionEvent = MotionEvent
                                .obtain(ev);
                        cancelMotionEvent
                                .setAction(MotionEvent.ACTION_CANCEL
                                        | (ev.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
                        onTouchEvent(cancelMotionEvent);
                    }

                }
                int moveX = (int) ev.getX();
                int moveY = (int) ev.getY();
                int dx = moveX - downX;
                int dy = moveY - downY;

                // Example with a slop of 16: dx 30 and dy 5 starts a slide, but dx 30 and dy 20
                // does not, so diagonal drags scroll the list instead.
                if (Math.abs(dx) > mTouchSlop && Math.abs(dy) < mTouchSlop) {
                    isSlide = true;
                }

                break;

            default:
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // While sliding, each event is consumed here so the list does not scroll vertically;
        // otherwise the list handles it as usual.
        if (isSlide && currentPosition != INVALID_POSITION) {
            int moveX = (int) ev.getX();
            int scrollX = getScrollX();
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    // diffX is measured from the down point, not the previous move, so the offset
                    // follows the whole drag. Example: getScrollX() of 0 and a finger 50 px left
                    // of the down point give diffX -50 and newScrollX 50; a drag to the right
                    // gives a negative value, clamped to 0.
                    int diffX = moveX - downX;
                    int newScrollX = scrollX - diffX;
                    if (diffX != 0) {
                        if (newScrollX < 0) {
                            newScrollX = 0;
                        } else if (newScrollX > mMaxDistance) {
                            newScrollX = mMaxDistance;
                        }
                        mItemView.scrollTo(newScrollX, 0);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    int itemScrollX = mItemView.getScrollX();

                    // Example: with mMaxDistance 360 the threshold is 180, so a row released at
                    // 200 snaps open and one at 150 snaps shut.
                    if (itemScrollX - mMaxDistance * 0.5 > 0) {
                        // 滑动距离超过50%
                        mItemView.scrollTo(mMaxDistance, 0);
                        mOpenView = mItemView;
                    } else {
                        mItemView.scrollTo(0, 0);
                    }
                    isSlide = false;
                    break;
                default:
                    break;
            }
            return true;
        } else {
            return super.onTouchEvent(ev);
        }
    }

}

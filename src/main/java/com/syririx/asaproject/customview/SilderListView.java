/*
 * A ListView that decides, gesture by gesture, whether a drag belongs to a SliderView row or to
 * the list. On a down it finds the row under the finger, shrinks any other open row and passes the
 * down to the touched row. Once a move passes the touch slop more sideways than up or down, every
 * later event goes to that row and the list stops scrolling. Each row is cast to SliderView
 * without a check, so every row must be one.
 */
package com.syririx.asaproject.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * 把水平拖动交给手指下的SliderView，竖直拖动照常滚动列表
 */
public class SilderListView extends ListView {

    /**
     * The row that got the last down. It is kept across gestures so it can be shrunk when a
     * different row is pressed.
     */
    private SliderView mFocusedItemView;
    private int mDownX;
    private int mDownY;
    private boolean mSliding;
    private int mTouchSlop;

    public SilderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The distance a finger may travel before a move counts as a drag.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mDownX = x;
            mDownY = y;
            mSliding = false;
            int position = pointToPosition(x, y);
            // getChildAt takes an index among the visible children, hence the subtraction of the
            // first visible position.
            SliderView touched = position == INVALID_POSITION ? null
                    : (SliderView) getChildAt(position - getFirstVisiblePosition());
            // 另一行被按下时收起已打开的行
            if (mFocusedItemView != null && mFocusedItemView != touched) {
                mFocusedItemView.shrink();
            }
            mFocusedItemView = touched;
            if (mFocusedItemView != null) {
                mFocusedItemView.onRequireTouchEvent(event);
            }
            break;
        case MotionEvent.ACTION_MOVE:
            // Example with a slop of 16: a move of 20 px sideways and 5 px down starts sliding,
            // while 20 sideways and 30 down does not and the list scrolls. Once set, sliding lasts
            // until the up.
            if (!mSliding && Math.abs(x - mDownX) > mTouchSlop
                    && Math.abs(x - mDownX) > Math.abs(y - mDownY)) {
                mSliding = true;
            }
            break;
        }
        // While sliding, every event, the up included, is consumed here, so the list neither
        // scrolls nor reports a click.
        if (mSliding && mFocusedItemView != null) {
            mFocusedItemView.onRequireTouchEvent(event);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                mSliding = false;
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}

/*
 * A list row that scrolls its own contents sideways to uncover a holder view on the right.
 * Dragging sets the scroll position directly, clamped between 0 and the holder's width. Releasing
 * animates to fully open or fully closed with a Scroller, and computeScroll applies each step.
 * SilderListView feeds it touch events through onRequireTouchEvent and calls shrink when another
 * row is pressed.
 */
package com.syririx.asaproject.customview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.syririx.asaproject.R;

/**
 * 可向左滑出删除按钮的列表行：slide_view_merge的view_content放内容，holder放删除按钮
 */
public class SliderView extends LinearLayout {

    private LinearLayout mViewContent;
    private View mHolder;
    private Scroller mScroller;
    /**
     * The x of the previous event; each move scrolls by the change since then.
     */
    private int mLastX;

    public SliderView(Context context) {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);
        mScroller = new Scroller(context);
        // Inflating with this view as root attaches the layout, so the findViewById calls below
        // search it.
        View.inflate(context, R.layout.slide_view_merge, this);
        mViewContent = (LinearLayout) findViewById(R.id.view_content);
        mHolder = findViewById(R.id.holder);
    }

    // 设置行的内容布局
    public void setContentView(View view) {
        mViewContent.addView(view, new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    // 收起删除按钮
    public void shrink() {
        if (getScrollX() != 0) {
            smoothScrollTo(0);
        }
    }

    // SilderListView把水平拖动交给手指下的行
    public void onRequireTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            if (!mScroller.isFinished()) {
                // A new touch stops any running open or close animation, so the drag starts from
                // where the row is now.
                mScroller.abortAnimation();
            }
            break;
        case MotionEvent.ACTION_MOVE:
            // A finger moving left lowers x, which raises scrollX and uncovers the holder. Example
            // with a 200 px holder: scrollX 150 and a finger 80 px further left gives 230, clamped
            // to 200.
            int newScrollX = getScrollX() + mLastX - x;
            scrollTo(Math.max(0, Math.min(newScrollX, mHolder.getWidth())), 0);
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // 拖过一半就完全打开，否则收起
            smoothScrollTo(getScrollX() > mHolder.getWidth() / 2 ? mHolder.getWidth() : 0);
            break;
        }
        // Updated on every event, the down included, which gives the first move its base.
        mLastX = x;
    }

    private void smoothScrollTo(int destX) {
        int scrollX = getScrollX();
        // The duration is three milliseconds per pixel, so closing from 200 takes 600 ms and a
        // distance of 0 takes none. invalidate leads to computeScroll running.
        mScroller.startScroll(scrollX, 0, destX - scrollX, 0, Math.abs(destX - scrollX) * 3);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Runs on each redraw while the Scroller is active. It moves one step and asks for another
        // draw until the animation ends.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }
}

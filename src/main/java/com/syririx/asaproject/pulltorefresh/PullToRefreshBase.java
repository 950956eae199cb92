/*
 * Puts a header view above a view supplied by the subclass in a vertical LinearLayout, and hides
 * the header with a negative top padding equal to its measured height. Touches are intercepted
 * only when a downward move passes the touch slop while isReadyForPull is true. From then on
 * onTouchEvent scrolls the whole layout by half the finger's travel to expose the header. On
 * release it either holds the header open and refreshes or springs back. During a refresh all
 * touch handling is off until the owner calls onRefreshComplete.
 */
package com.syririx.asaproject.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syririx.asaproject.R;

/**
 * A header (pull_to_refresh_header) above a refreshable view. Pulling down while the view is at
 * its top shows the header; released past the header's height it calls onRefresh, and it stays
 * in the refreshing state until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    /**
     * Finger travel is divided by this, so a 300 px pull moves the header 150 px.
     */
    private static final float FRICTION = 2.0f;

    protected T mRefreshableView;
    private View mHeader;
    private TextView mHeaderText;
    private ImageView mHeaderImage;
    private ProgressBar mHeaderProgress;
    private int mTouchSlop;
    /**
     * Measured once in the constructor. It is both the hidden offset and the pull needed to
     * refresh.
     */
    private int mHeaderHeight;
    /**
     * The y of the down. The pull is always measured from here, not from the previous event.
     */
    private float mInitialY;
    private float mLastY;
    private boolean mIsBeingDragged;
    /**
     * True from a release past the header until onRefreshComplete; while it is true, every touch
     * goes to the child.
     */
    private boolean mRefreshing;
    private OnRefreshListener mOnRefreshListener;
    protected OnLastItemVisibleListener mOnLastItemVisibleListener;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeader = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, false);
        mHeaderText = (TextView) mHeader.findViewById(R.id.pull_to_refresh_text);
        mHeaderImage = (ImageView) mHeader.findViewById(R.id.pull_to_refresh_image);
        mHeaderProgress = (ProgressBar) mHeader.findViewById(R.id.pull_to_refresh_progress);
        addView(mHeader);
        mRefreshableView = createRefreshableView(context, attrs);
        // MATCH_PARENT height lets the child fill the layout below the header.
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // 头部藏在上边界之外
        mHeader.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // Unspecified specs give the header's natural height, even before this layout has been
        // measured.
        mHeaderHeight = mHeader.getMeasuredHeight();
        // Negative top padding pushes the header above the top edge; scrolling by a negative y
        // later brings it back into view.
        setPadding(0, -mHeaderHeight, 0, 0);
        resetHeader();
    }

    /**
     * This is called from the base constructor, before the subclass's field initialisers run, so
     * an implementation must not rely on those fields at call time.
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the refreshable view shows its first row at the top, so a pull may start. */
    protected abstract boolean isReadyForPull();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public final void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        mOnLastItemVisibleListener = listener;
    }

    /**
     * Must be called after each onRefresh; until then the header stays open and pulls are ignored.
     */
    public final void onRefreshComplete() {
        mRefreshing = false;
        resetHeader();
    }

    // 头部藏起，显示“下拉刷新”
    private void resetHeader() {
        // A scroll of 0 puts the header back behind the negative padding.
        scrollTo(0, 0);
        mHeaderText.setText(R.string.pull_to_refresh_pull_label);
        mHeaderImage.setVisibility(View.VISIBLE);
        mHeaderImage.setRotation(0);
        mHeaderProgress.setVisibility(View.GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // No drag can start during a refresh, so the child gets every touch.
        if (mRefreshing) {
            return false;
        }
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mInitialY = mLastY = event.getY();
            mIsBeingDragged = false;
            break;
        case MotionEvent.ACTION_MOVE:
            float dy = event.getY() - mInitialY;
            // Only a downward move counts, and only while the child is at its top; an upward move
            // leaves the child to scroll.
            if (dy > mTouchSlop && isReadyForPull()) {
                mIsBeingDragged = true;
            }
            break;
        }
        // Returning true steals the rest of the gesture from the child, which then receives a
        // cancel.
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mRefreshing || !mIsBeingDragged) {
            return false;
        }
        // Example with a 60 px header: a finger 150 px below the down point gives 75, which is
        // past the header. Moving above the start point clamps to 0.
        int pulled = (int) Math.max(0, (event.getY() - mInitialY) / FRICTION);
        switch (event.getAction()) {
        case MotionEvent.ACTION_MOVE:
            // A negative scroll reveals the header by the pulled amount.
            scrollTo(0, -pulled);
            boolean pastHeader = pulled >= mHeaderHeight;
            // 拉过头部高度后提示“松开刷新”，箭头朝上
            mHeaderText.setText(pastHeader ? R.string.pull_to_refresh_release_label
                    : R.string.pull_to_refresh_pull_label);
            mHeaderImage.setRotation(pastHeader ? 180 : 0);
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            mIsBeingDragged = false;
            // Without a listener a full pull just springs back. With one, the header is held fully
            // open while the listener runs.
            if (pulled >= mHeaderHeight && mOnRefreshListener != null) {
                mRefreshing = true;
                scrollTo(0, -mHeaderHeight);
                mHeaderText.setText(R.string.pull_to_refresh_refreshing_label);
                mHeaderImage.setVisibility(View.GONE);
                mHeaderProgress.setVisibility(View.VISIBLE);
                mOnRefreshListener.onRefresh();
            } else {
                resetHeader();
            }
            return true;
        }
        // Any other action is consumed too, so the gesture stays with this view.
        return true;
    }
}

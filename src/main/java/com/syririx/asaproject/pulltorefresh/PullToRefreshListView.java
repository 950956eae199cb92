/*
 * Supplies a plain ListView as the refreshable view. It reports pull readiness only when the first
 * row sits fully at the top, and it watches scrolling to call the last-item listener when the
 * final row becomes visible.
 */
package com.syririx.asaproject.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A ListView that refreshes on a pull down at its top and reports when its last row comes into
 * view, once for each length of the list.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    /**
     * The list length at the last notification, where -1 means none yet. It stops repeat calls
     * while the length is unchanged, so loading more rows and reaching the new end reports again.
     */
    private int mNotifiedCount = -1;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context);
        // Gives the ListView the platform's standard list id.
        listView.setId(android.R.id.list);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                // Example: after a report at 20 rows, a reload to 10 rows resets the marker, so
                // reaching row 10 reports again.
                if (totalItemCount < mNotifiedCount) {
                    mNotifiedCount = -1; // the list was reloaded: its end may be reported again
                }
                // An empty list never counts as showing its last row. Example: first 15, 5 visible
                // and 20 in total gives 20 >= 20.
                boolean lastVisible = totalItemCount > 0
                        && firstVisibleItem + visibleItemCount >= totalItemCount;
                if (lastVisible && totalItemCount != mNotifiedCount
                        && mOnLastItemVisibleListener != null) {
                    mNotifiedCount = totalItemCount;
                    mOnLastItemVisibleListener.onLastItemVisible();
                }
            }
        });
        return listView;
    }

    @Override
    protected boolean isReadyForPull() {
        ListView list = mRefreshableView;
        // An empty list can always be pulled.
        if (list.getCount() == 0) {
            return true;
        }
        View first = list.getChildAt(0);
        // The first row must be on screen and not scrolled past the top padding; a partly hidden
        // first row is not ready.
        return list.getFirstVisiblePosition() == 0 && first != null && first.getTop() >= list.getPaddingTop();
    }
}

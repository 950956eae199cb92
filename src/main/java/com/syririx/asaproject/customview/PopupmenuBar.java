/*
 * Shows a focusable drop-down popup that lists menu items, each drawn as centred single-line text
 * with an icon on its left. A caller builds it from a layout that contains a ListView, adds
 * ActionItem entries, registers an OnMenuItemClickedListener and calls show with an anchor view. A
 * click first dismisses the popup and then reports the chosen item and its position. Calling show
 * while the popup is visible closes it instead.
 */
package com.syririx.asaproject.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

public class PopupmenuBar extends PopupWindow {
    private Context mContext;
    private ListView mListView;
    private OnMenuItemClickedListener onMenuItemClickedListener;
    /**
     * The adapter and the click handler share this list; insertion order is both the display order
     * and the position passed to the listener.
     */
    private ArrayList<ActionItem> mActionItems = new ArrayList<ActionItem>();

    public PopupmenuBar(Context context, int layoutId, int listviewId, final int textColor, int width, int height) {
        super();
        mContext = context;
        //设置可以获得焦点
        setFocusable(true);
        //设置弹窗内可点击
        setTouchable(true);
        //设置弹窗外可点击
        setOutsideTouchable(true);
        //设置弹窗的宽度和高度
        setBackgroundDrawable(new BitmapDrawable());
        setWidth(width);
        setHeight(height);

        // Inflated with no parent, so the root's layout params are dropped, and the size comes
        // from setWidth and setHeight above.
        View view = LayoutInflater.from(mContext).inflate(layoutId, null);
        setContentView(view);

        // listviewId must name a ListView inside layoutId; otherwise the cast fails, or
        // findViewById returns null and setSelector throws.
        mListView = (ListView) getContentView().findViewById(listviewId);
        // A transparent selector hides the row highlight on press.
        mListView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        mListView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return mActionItems.size();
            }

            @Override
            public Object getItem(int position) {
                return mActionItems.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A new TextView is built for every row and convertView is ignored, so the row
                // styling lives here rather than in a layout.
                TextView tv = new TextView(mContext);
                tv.setTextSize(13);
                tv.setTextColor(textColor);
                tv.setGravity(Gravity.CENTER);
                tv.setPadding(10, 25, 5, 25);
                tv.setSingleLine(true);

                ActionItem actionItem = mActionItems.get(position);
                tv.setText(actionItem.mTitle);
                tv.setCompoundDrawablePadding(35);
                // The drawable goes on the left edge; a null mDrawable leaves the row as text
                // only.
                tv.setCompoundDrawablesWithIntrinsicBounds(actionItem.mDrawable, null, null, null);
                return tv;
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // Dismissing before the callback means the listener runs with the popup already
                // closed.
                dismiss();
                if (onMenuItemClickedListener != null) {
                    // arg2 is the clicked row position and indexes straight into mActionItems.
                    onMenuItemClickedListener.onItemClicked(mActionItems.get
                            (arg2), arg2);
                }
            }
        });
    }

    //外部提供点击接口
    public void setOnMenuItemClickedListener(OnMenuItemClickedListener onMenuItemClickedListener) {
        this.onMenuItemClickedListener = onMenuItemClickedListener;
    }

    public void show(View anchor) {
        if(isShowing()) {
            dismiss();
        }else{
            // Offsets the popup 180 pixels left of and 25 pixels below the anchor's bottom-left
            // corner.
            showAsDropDown(anchor, -180, 25);
        }
    }

    //加入子条目
    public void addAction(ActionItem action) {
        // Null items are silently ignored.
        if (action != null) {
            mActionItems.add(action);
        }
    }

    public static class ActionItem {
        public Drawable mDrawable;
        public CharSequence mTitle;

        /**
         * Create an action item with a drawable
         *
         * @param context     The context to use
         * @param title       Action item title resource
         * @param drawableRid Drawable resource
         */
        public ActionItem(Context context, int title, int drawableRid) {
            // Both resources are resolved immediately, so the item holds the resulting text and
            // drawable rather than the ids.
            mTitle = context.getResources().getText(title);
            mDrawable = context.getResources().getDrawable(drawableRid);
        }

        /**
         * Takes the title text directly instead of a string resource id.
         */
        public ActionItem(Context context, CharSequence title, int drawableRid) {
            mTitle = title;
            mDrawable = context.getResources().getDrawable(drawableRid);
        }

    }

    /**
     * Receives the clicked item together with its row position.
     */
    public interface OnMenuItemClickedListener {
        void onItemClicked(ActionItem mActionItem, int position);
    }
}

/*
 * Supplies grid cells inflated from item_gridview_searchresult, one for each string in a private
 * result list. getCount and getItem read that list, and getView only inflates or reuses a cell.
 */
package com.syririx.asaproject.adpter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.syririx.asaproject.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果的网格，每格一个item_gridview_searchresult；创建时还没有结果
 */
public class SearchResultGrideViewAdapter extends BaseAdapter {

    /**
     * Created here and starts empty, so getCount returns 0 until strings are added to it.
     */
    private List<String> results = new ArrayList<String>();

    @Override
    public int getCount() {
        return results.size();
    }

    @Override
    public Object getItem(int position) {
        return results.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_gridview_searchresult, parent, false);
        }
        // The cell is returned as inflated or recycled; no result text is bound to it here.
        return convertView;
    }
}

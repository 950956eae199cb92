/*
 * Backs a list of place names with one inflated item_p_c_d row per name, using the row position as
 * its id. CityAdapter and DistrictAdapter reuse it unchanged.
 */
package com.syririx.asaproject.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syririx.asaproject.R;

import java.util.List;

/**
 * 地区名称列表（省、市、区共用），每行一个item_p_c_d的TextView
 */
public class ProvinceAdapter extends BaseAdapter {

    private Context context;
    /**
     * Kept by reference; changes the caller makes to this list show once the adapter is told the
     * data changed.
     */
    private List<String> names;

    public ProvinceAdapter(Context context, List<String> names) {
        this.context = context;
        this.names = names;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; only a missing row is inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_p_c_d, parent, false);
        }
        ((TextView) convertView).setText(names.get(position));
        return convertView;
    }
}

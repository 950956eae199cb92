/*
 * Lists district names exactly as ProvinceAdapter does; it only passes context and names through.
 */
package com.syririx.asaproject.adpter;

import android.content.Context;

import java.util.List;

/**
 * 区名称列表，与省的列表同一写法
 */
public class DistrictAdapter extends ProvinceAdapter {

    public DistrictAdapter(Context context, List<String> names) {
        super(context, names);
    }
}

/*
 * Lists city names exactly as ProvinceAdapter does; it only passes context and names through.
 */
package com.syririx.asaproject.adpter;

import android.content.Context;

import java.util.List;

/**
 * 城市名称列表，与省的列表同一写法
 */
public class CityAdapter extends ProvinceAdapter {

    public CityAdapter(Context context, List<String> names) {
        super(context, names);
    }
}

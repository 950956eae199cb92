/*
 * Turns JSON array text from the server into lists of beans: banner entries with an image and a
 * link, business categories, and products, with each product built from its element by
 * ProductBean. All three methods follow the same steps. They create the list, parse the array and
 * map each element in order. On a JSONException they print the trace and return whatever was
 * collected up to that point.
 */
package com.syririx.asaproject.utils;

import com.syririx.asaproject.javabean.ClassfyBean;
import com.syririx.asaproject.javabean.Info;
import com.syririx.asaproject.javabean.ProductBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each method reads a JSON array; text that is no JSON array gives an empty list.
 */
public class JsonParseUtils {

    // 解析轮播图：img, url
    public static ArrayList<Info> parseJsonToList(String json) {
        ArrayList<Info> list = new ArrayList<Info>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                // getJSONObject throws when an element is not an object, so for an array such as
                // [{...}, 5] the first bean is kept and the rest are dropped.
                JSONObject object = array.getJSONObject(i);
                Info info = new Info();
                // optString gives an empty string for a missing key, so img and url are never null
                // in the bean.
                info.setImg(object.optString("img"));
                info.setUrl(object.optString("url"));
                list.add(info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    // 解析首页业态分类
    public static List<ClassfyBean> parseClassfyToList(String json) {
        List<ClassfyBean> list = new ArrayList<ClassfyBean>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                ClassfyBean bean = new ClassfyBean();
                bean.setCode(object.optString("code"));
                bean.setName(object.optString("name"));
                // isNull is true both for a missing key and for a JSON null, and in both cases
                // en_name stays null. Without the check, optString would turn a JSON null into the
                // text "null".
                bean.setEn_name(object.isNull("en_name") ? null : object.optString("en_name"));
                bean.setMainimg(object.optString("mainimg"));
                bean.setIcon(object.optString("icon"));
                list.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    // 解析商品列表
    public static List<ProductBean> parseProductToList(String json) {
        List<ProductBean> list = new ArrayList<ProductBean>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                list.add(ProductBean.getProductBeanFromJsonObject(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}

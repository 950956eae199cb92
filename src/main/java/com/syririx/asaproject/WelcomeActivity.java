/*
 * Shows a splash screen that opens MainActivity after two seconds, or at once when the skip text
 * is tapped. At the same time initView syncs the local t_area table: if the table is empty it
 * downloads the full area list and inserts it; otherwise it sends the installed version code to an
 * update endpoint. That reply can clear application data when "flg" is "1" and triggers a second
 * area download that updates or inserts rows when "versionno" does not equal the local code. The
 * requests run in the background and nothing here cancels them, so they may finish after this
 * screen has closed.
 */
package com.syririx.asaproject;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.syririx.asaproject.helper.DBHelper;
import com.syririx.asaproject.helper.DataCleanManager;
import com.syririx.asaproject.utils.MyApplication;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends Activity {

    /**
     * Holds the "flg" value from the version response; only the value "1" triggers data cleaning.
     */
    private String flag = null;
    /**
     * Created on first use for the version check only; area downloads use httpUtilsArea.
     */
    private HttpUtils httpUtils = null;
    private HttpHandler<String> handlers = null;
    // 省市区
    private HttpUtils httpUtilsArea = null;
    /**
     * Shared by the first-time area load and the refresh after a version mismatch; whichever
     * request starts last is kept here.
     */
    private HttpHandler<String> handlersArea = null;
    /**
     * Read from the package info and sent as the v query parameter, then compared with the
     * server's versionno.
     */
    private int versionCode = 0;
    private TextView tiaoguo;
    /**
     * Overwritten for each JSON entry during the first-time area load; the refresh callback uses
     * local variables instead.
     */
    private String key;
    private String value;
    //设置2s跳闪屏
    private final int SPLASH_DISPLAY_LENGHT = 2000;
    /**
     * Created with the activity on the main thread, so the delayed runnable runs on the UI thread,
     * and the skip handler can remove it before it fires.
     */
    private final Handler splashHandler = new Handler();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_welcome);
        MyApplication.getInstance().addActivity(WelcomeActivity.this);
        // The two-second timer runs independently of the area and version requests, which never
        // hold the splash open.
        splashHandler.postDelayed(new Runnable() {

            /** 延迟打开新的 activity */
            public void run() {
                Intent mainIntent = new Intent();
                mainIntent.setClass(WelcomeActivity.this, MainActivity.class);
                WelcomeActivity.this.startActivity(mainIntent);
                // 结束splash activity
                WelcomeActivity.this.finish();
            }
        }, SPLASH_DISPLAY_LENGHT);

        initView();

    }

    private void initView() {
        tiaoguo = (TextView) findViewById(R.id.textView_tiaoguo);
        // 加载省市区数据库：
        if (httpUtilsArea == null) {
            httpUtilsArea = new HttpUtils(5000);
        }

        DBHelper dbHelper = DBHelper.getInstance(WelcomeActivity.this);
        // Declared final so the anonymous callback below can write the downloaded areas to it.
        final SQLiteDatabase db = dbHelper.getReadableDatabase();
        // 如果本地地区表为空，则加载数据库
        Cursor cursor = db.query("t_area", null, null, null, null, null, null);

        // The version check only runs when t_area already has rows, so the first launch downloads
        // areas and skips the update check.
        if (cursor.getCount() == 0) {
            // Closed on each branch before the request starts, since only the row count was
            // needed.
            cursor.close();
            handlersArea = httpUtilsArea.send(HttpRequest.HttpMethod.GET,
                    "http://app.shop.example/v1/area", new RequestCallBack<String>() {

                        @Override
                        public void onFailure(HttpException arg0, String arg1) {
                            System.out.println("请求本地地区数据库失败了---------->");
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseArea) {
                            System.out.println("请求本地地区数据库成功了---------->");
                            String json = responseArea.result;
                            // All inserts share one transaction: setTransactionSuccessful is
                            // reached only after the whole loop, so a JSONException part-way
                            // through rolls back every row already inserted.
                            db.beginTransaction();
                            try {
                                JSONObject jsonObject = new JSONObject(json);
                                // 获取到了数据的key
                                Iterator iterator = jsonObject.keys();

                                // Each top-level key becomes an id and its string value becomes
                                // the name; for example, {"a":"x","b":"y"} yields the rows (a, x)
                                // and (b, y).
                                while (iterator.hasNext()) {
                                    key = iterator.next() + "";
                                    value = jsonObject.getString(key);

                                    // 添加到数据库
                                    ContentValues values = new ContentValues();
                                    values.put("id", key);
                                    values.put("name", value);
                                    // SQLiteDatabase.insert reports a failed row, such as a
                                    // duplicate id, by returning -1 rather than throwing, so the
                                    // loop continues.
                                    db.insert("t_area",null,values);


                                }
                                db.setTransactionSuccessful();
                                System.out.println("地区的key值出现啦。。。。。。         " + jsonObject.keys());


                            } catch (JSONException e) {
                                e.printStackTrace();
                            } finally {
                                db.endTransaction();
                            }

                        }
                    });

        } else {// 获取版本号
            cursor.close();

            PackageInfo info = null;
            try {
                // Looks up this app's own package to read the installed version code.
                info = getPackageManager().getPackageInfo(getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            versionCode = info.versionCode;
            if (httpUtils == null) {
                httpUtils = new HttpUtils();
            }

            // The version code is sent with the device type as query parameters.
            String url = "http://app.shop.example/v1/app/update?device=ANDROID&v=" + versionCode;
            System.out.println("versionCode----------------->" + versionCode);
            handlers = httpUtils.send(HttpRequest.HttpMethod.GET, url,
                    new RequestCallBack<String>() {

                        @Override
                        public void onFailure(HttpException arg0, String arg1) {
                            System.out.println("-请求版本号---------------------------onFailure");
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> response) {
                            System.out.println("----请求版本号----------------->onsuccess");
                            String json = response.result;
                            System.out.println("请求到的版本号：" + json);

                            try {
                                JSONObject jsonObject = new JSONObject(json);

                                // get returns the raw JSON value, which is turned into a string so
                                // that both the number 1 and the text "1" match the check below.
                                flag = jsonObject.get("flg").toString();


                                if (flag.equals("1")) {
                                    //清除缓存数据
                                    DataCleanManager.cleanApplicationData(WelcomeActivity.this);

                                }
                                // Object.equals with the boxed versionCode is true only when the
                                // parsed versionno is an Integer with the same number; any other
                                // result starts the area refresh.
                                if (!jsonObject.get("versionno").equals(versionCode)) {
                                    // 请求地区，用来更新本地数据库
                                    handlersArea = httpUtilsArea.send(
                                            HttpRequest.HttpMethod.GET,
                                            "http://app.shop.example/v1/area",
                                            new RequestCallBack<String>() {
                                                @Override
                                                public void onFailure(HttpException arg0, String arg1) {
                                                    System.out.println("版本不一致，请求地区用来更新本地数据库------>请求失败了");
                                                }

                                                @Override
                                                public void onSuccess(ResponseInfo<String> responseAreaUpdate) {
                                                    System.out.println("版本不一致，请求地区用来更新本地数据库------>请求成功");
                                                    String json = responseAreaUpdate.result;

                                                    DBHelper dbHelper=DBHelper.getInstance(WelcomeActivity.this);
                                                    // Opens its own handle from DBHelper instead of
                                                    // using the outer db, since this callback is nested
                                                    // inside the version callback.
                                                    SQLiteDatabase db = dbHelper.getReadableDatabase();
                                                    db.beginTransaction();
                                                    try {
                                                        JSONObject jsonObject = new JSONObject(json);
                                                        // 获取到了数据的key
                                                        Iterator iterator = jsonObject.keys();
                                                        while (iterator.hasNext()) {
                                                            String key = iterator.next() + "";
                                                            String value = jsonObject.getString(key);

                                                            // 更新数据库
                                                            ContentValues values = new ContentValues();
                                                            values.put("id", key);
                                                            values.put("name", value);
                                                            // Updates the row with this id and inserts it only
                                                            // when no row was updated; for example, an existing
                                                            // id "a" is renamed in place, a new id "c" is added,
                                                            // and rows missing from the response are kept.
                                                            if (db.update("t_area",values,"id=?",new String[]{key}) == 0) db.insert("t_area", null, values);
                                                        }
                                                        db.setTransactionSuccessful();

                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    } finally {
                                                        // Commits when setTransactionSuccessful was reached
                                                        // and otherwise rolls back every update and insert
                                                        // from this response.
                                                        db.endTransaction();
                                                    }

                                                }
                                            });
                                }

                            } catch (JSONException e) {
                                // A malformed version reply is only printed; no cleaning or
                                // refresh happens, and the splash timer still continues.
                                e.printStackTrace();
                            }

                        }
                    });

        }

        // 点击跳过
        tiaoguo.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Removing the pending delayed runnable stops MainActivity from being started a
                // second time when the two seconds run out.
                splashHandler.removeCallbacksAndMessages(null);
                Intent intent = new Intent(WelcomeActivity.this,
                        MainActivity.class);
                startActivity(intent);
                WelcomeActivity.this.finish();

            }
        });

    }
}

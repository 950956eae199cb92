/*
 * Loads a list of Info objects off the main thread: doInBackground checks connectivity with the
 * stored context, fetches the bytes at the first parameter URL through HttpUtil, and parses them
 * as JSON through JsonParseUtils. onPostExecute receives that list but does nothing with it.
 */
package com.syririx.asaproject.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.syririx.asaproject.javabean.Info;
import com.syririx.asaproject.utils.HttpUtil;
import com.syririx.asaproject.utils.JsonParseUtils;

import java.util.List;

public class MyAsyncTask extends AsyncTask<String, Void, List<Info>> {


    private Context context;

    public MyAsyncTask(Context context){

        this.context = context;
    }

    @Override
    protected List<Info> doInBackground(String... parms) {

        // Stays null when there is no connection or the response is null or empty, so the task's
        // result can be null.
        List<Info> list = null;
        //判断网络是否可连接
        boolean isConn = HttpUtil.isNetWorkConn(context);
        if(isConn) {
            //获取URL可访问结果
            byte[] data = HttpUtil.getHttpResult(parms[0]);
            if(data != null && data.length > 0) {
                String endStr = new String(data);
                //解析json返回列表
                list = JsonParseUtils.parseJsonToList(endStr);
            }
        }
        return list;
    }

    @Override
    protected void onPostExecute(List<Info> result) {

    }
}

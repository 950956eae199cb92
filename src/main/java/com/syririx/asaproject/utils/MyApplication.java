/*
 * Keeps a static handle to the running Application and a list of the activities that add
 * themselves, so that exit can finish them all at once.
 */
package com.syririx.asaproject.utils;

import android.app.Activity;
import android.app.Application;

import java.util.LinkedList;
import java.util.List;

/**
 * The application: keeps every screen that adds itself, so that exit can close them all.
 */
public class MyApplication extends Application {

    private static MyApplication instance;
    private List<Activity> activityList = new LinkedList<Activity>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned only here, so getInstance returns null until the application's onCreate has
        // run.
        instance = this;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    // 添加Activity到集合中
    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    // 遍历所有Activity并finish
    public void exit() {
        for (Activity activity : activityList) {
            activity.finish();
        }
        // Emptied after the loop, so a later exit does not finish the same activities again.
        activityList.clear();
    }
}

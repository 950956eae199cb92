/*
 * Stand-in for xUtils 2 (com.lidroid.xutils): fills each @ViewInject field of an activity with
 * findViewById of its id (null where the layout has no such view).
 */
package com.lidroid.xutils;

import android.app.Activity;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;

public class ViewUtils {

    public static void inject(Activity activity) {
        // Only fields are filled; xUtils 2 also binds event annotations such as @OnClick on
        // methods, which nothing here reads.
        for (Field field : activity.getClass().getDeclaredFields()) {
            ViewInject inject = field.getAnnotation(ViewInject.class);
            if (inject != null) {
                try {
                    field.setAccessible(true);
                    field.set(activity, activity.findViewById(inject.value()));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}

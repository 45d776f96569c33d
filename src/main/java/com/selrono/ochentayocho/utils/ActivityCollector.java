/*
 * Holds every activity between its BaseActivity onCreate and onDestroy in a static list, so
 * clearAll can close all of them at once.
 */
package com.selrono.ochentayocho.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开的页面，用于一次关闭全部
 */
public class ActivityCollector {
    private static final List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public static void clearAll() {
        // Loops over a copy, so changes to the list during the loop cannot break iteration.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}

/*
 * Keeps one shared instance, created on the first getInstance call, which collects Activity
 * references in insertion order through addActivity; an activity passed twice is stored twice.
 */
package com.example.javamalls.application;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * 记录打开过的 Activity (单例)。
 */
public class ExitApplication {

    private static ExitApplication instance;

    private List<Activity> activityList = new LinkedList<Activity>();

    private ExitApplication() {
    }

    public static ExitApplication getInstance() {
        if (instance == null) {
            instance = new ExitApplication();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }
}

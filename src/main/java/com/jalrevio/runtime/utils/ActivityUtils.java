/*
 * Tracks live activities through the application's lifecycle callbacks so getTop can return the
 * one most recently created or resumed. get() builds the single instance and registers it once;
 * activities created before that call only enter the list when next resumed. Every list change
 * runs synchronized on the instance.
 */
package com.jalrevio.runtime.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.sunrain.toolkit.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's live activities, newest last, from the first call of get() on.
 */
public final class ActivityUtils implements Application.ActivityLifecycleCallbacks {
    private static ActivityUtils instance;
    private final List<Activity> activities = new ArrayList<>();

    public static synchronized ActivityUtils get() {
        if (instance == null) {
            instance = new ActivityUtils();
            // Registered inside the null check, so callbacks never arrive twice.
            Utils.getApp().registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    /** The newest live activity, or null. */
    public synchronized Activity getTop() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    @Override
    public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public synchronized void onActivityResumed(Activity activity) {
        activities.remove(activity);
        // Remove then add keeps each activity once and moves it to the end: [A, B] with A resumed
        // becomes [B, A].
        activities.add(activity);
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}

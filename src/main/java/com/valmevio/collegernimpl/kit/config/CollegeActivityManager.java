/*
 * Keeps one process-wide list of activities, guarded by a lock. Callers add and remove activities
 * themselves, and the list keeps them in the order they were added.
 */
package com.valmevio.collegernimpl.kit.config;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The RN activities that are open, newest last.
 */
public class CollegeActivityManager {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final CollegeActivityManager instance = new CollegeActivityManager();

    private final List<Activity> activities = new ArrayList<>();

    public static CollegeActivityManager getInstance() {
        return instance;
    }

    private CollegeActivityManager() {
    }

    public synchronized void addActivity(Activity activity) {
        // A null activity, or one already in the list, is ignored, so each activity appears at
        // most once.
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public synchronized void removeActivity(Activity activity) {
        // Removing an activity that is not in the list does nothing.
        activities.remove(activity);
    }
}

/*
 * Static registry shared by both lifecycle-callback classes, which loop over listeners on every
 * event. A listener added twice fires twice, and remove drops one copy. Changing the list from
 * inside a callback makes the running for-each throw ConcurrentModificationException.
 */
package com.valmevio.utilimpl.appstatus;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class LifecycleListenerUtil {
    public interface LifecycleListener {
        void onFragmentAttached(Fragment fragment);

        void onFragmentDetached(Fragment fragment);

        void onActivityResumed(Activity activity);

        void onActivityPaused(Activity activity);
    }

    public static List<LifecycleListener> listeners = new ArrayList<>();

    public static void registerListener(LifecycleListener listener) {
        listeners.add(listener);
    }

    public static void unRegisterListener(LifecycleListener listener) {
        listeners.remove(listener);
    }
}

/*
 * Counts started activities to tell whether the app is in the foreground, and relays resume and
 * pause to the listeners held in LifecycleListenerUtil. The counter is static, so isOnForeground
 * needs no instance. It only counts once this callback is registered with the Application, and
 * registering it twice would double every increment and decrement.
 */
package com.valmevio.utilimpl.appstatus;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CollegeActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    /**
     * Equals started minus stopped activities. When A opens B, B starts (count 2) before A stops
     * (count 1), so the count stays above zero throughout the switch.
     */
    private static int foregroundCount;

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        foregroundCount++;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        for (LifecycleListenerUtil.LifecycleListener listener : LifecycleListenerUtil.listeners) {
            listener.onActivityResumed(activity);
        }
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        for (LifecycleListenerUtil.LifecycleListener listener : LifecycleListenerUtil.listeners) {
            listener.onActivityPaused(activity);
        }
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        foregroundCount--;
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

    }

    /**
     * 用于判断应用是否处于前台，
     * 有 ActivityA，ActivityA 拉起 ActivityB，生命周期为如下：
     * ActivityA onStarted ->>
     * ActivityA onResume ->>
     * ActivityA onPause  ->>
     * ActivityB onCreated ->>
     * ActivityB onStarted ->> foregroundCount=2
     * ActivityB onResume
     *
     * @return true 前台/ false 后台
     */
    public static boolean isOnForeground() {
        return foregroundCount > 0;
    }
}

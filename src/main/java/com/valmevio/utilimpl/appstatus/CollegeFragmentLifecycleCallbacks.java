/*
 * Forwards fragment attach and detach events from any FragmentManager this is registered with to
 * every listener in LifecycleListenerUtil. Only the fragment is passed on. Listeners are called in
 * registration order, after the base callback has run.
 */
package com.valmevio.utilimpl.appstatus;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class CollegeFragmentLifecycleCallbacks extends FragmentManager.FragmentLifecycleCallbacks {

    @Override
    public void onFragmentAttached(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull Context context) {
        super.onFragmentAttached(fm, f, context);
        for (LifecycleListenerUtil.LifecycleListener listener : LifecycleListenerUtil.listeners) {
            listener.onFragmentAttached(f);
        }
    }

    @Override
    public void onFragmentDetached(@NonNull FragmentManager fm, @NonNull Fragment f) {
        super.onFragmentDetached(fm, f);
        for (LifecycleListenerUtil.LifecycleListener listener : LifecycleListenerUtil.listeners) {
            listener.onFragmentDetached(f);
        }
    }
}

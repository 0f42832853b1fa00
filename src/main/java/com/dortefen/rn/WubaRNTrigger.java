/*
 * Keeps one IWubaRNTrigger per Fragment instance, keyed by System.identityHashCode, in a map held
 * by a private singleton.
 */
package com.dortefen.rn;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

/**
 * Fragment 与 IWubaRNTrigger 的桥梁
 */
public class WubaRNTrigger {

    private static final WubaRNTrigger instance = new WubaRNTrigger();

    private Map<Integer, IWubaRNTrigger> triggerMap = new HashMap<>();

    private static WubaRNTrigger getInstance() {
        return instance;
    }

    private WubaRNTrigger() {

    }

    /**
     * Creates a _WubaRNTrigger on the first call for a fragment and caches it, so later calls for
     * the same instance get the same trigger until remove().
     */
    public static IWubaRNTrigger get(Fragment fragment) {
        int key = System.identityHashCode(fragment);
        IWubaRNTrigger trigger = getInstance().triggerMap.get(key);
        if (null == trigger) {
            trigger = new _WubaRNTrigger(fragment);
            getInstance().triggerMap.put(key, trigger);
        }
        return trigger;
    }

    public static void remove(Fragment fragment) {
        int key = System.identityHashCode(fragment);
        getInstance().triggerMap.remove(key);
    }

}

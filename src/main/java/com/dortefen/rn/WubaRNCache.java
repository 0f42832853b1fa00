/*
 * Process-wide map from an engine's fragment id to its page's jump protocol, written when a page
 * loads and read by that engine's modules.
 */
package com.dortefen.rn;

import android.util.SparseArray;

/**
 * The jump protocol of each loaded page, keyed by its engine's fragment id, so JS modules of that
 * engine can read it back.
 */
public class WubaRNCache {
    private static final WubaRNCache instance = new WubaRNCache();

    /**
     * A second put for the same id replaces the earlier protocol; an id never added reads as null.
     */
    private final SparseArray<String> jumpProtocols = new SparseArray<>();

    public static WubaRNCache getInstance() {
        return instance;
    }

    private WubaRNCache() {
    }

    /**
     * Both accessors lock the instance, because SparseArray itself is not synchronized.
     */
    public synchronized void addJumpProtocol(int fragmentId, String protocol) {
        jumpProtocols.put(fragmentId, protocol);
    }

    public synchronized String getJumpProtocol(int fragmentId) {
        return jumpProtocols.get(fragmentId);
    }
}

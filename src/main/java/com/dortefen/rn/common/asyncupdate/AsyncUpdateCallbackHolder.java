/*
 * Routes hot-update events to one page's listener. A page registers a callback under its fragment
 * id, and the update code reports check, ready and failed events with that id. The page removes
 * its entry when it no longer listens.
 */
package com.dortefen.rn.common.asyncupdate;

import android.util.SparseArray;

/**
 * Listeners of async hot updates, one per page, keyed by the page engine's fragment id.
 */
public class AsyncUpdateCallbackHolder {

    public interface AsyncUpdateCallback {
        void onCheckForUpdate(Object extra, HotUpdateInfo info);

        void onUpdateReady(Object extra, HotUpdateInfo info);

        void onUpdateFailed(Object extra, HotUpdateInfo info);
    }

    private static final AsyncUpdateCallbackHolder instance = new AsyncUpdateCallbackHolder();

    private final SparseArray<AsyncUpdateCallback> callbacks = new SparseArray<>();

    public static AsyncUpdateCallbackHolder getInstance() {
        return instance;
    }

    private AsyncUpdateCallbackHolder() {
    }

    /**
     * A second add under the same id replaces the first listener.
     */
    public synchronized void addCallback(int fragmentId, AsyncUpdateCallback callback) {
        callbacks.put(fragmentId, callback);
    }

    public synchronized void removeCache(int fragmentId) {
        callbacks.remove(fragmentId);
    }

    /**
     * An event for an id with no listener is dropped.
     */
    public void onCheckForUpdate(int fragmentId, Object extra, HotUpdateInfo info) {
        AsyncUpdateCallback callback = get(fragmentId);
        if (callback != null) {
            callback.onCheckForUpdate(extra, info);
        }
    }

    public void onUpdateReady(int fragmentId, Object extra, HotUpdateInfo info) {
        AsyncUpdateCallback callback = get(fragmentId);
        if (callback != null) {
            callback.onUpdateReady(extra, info);
        }
    }

    public void onUpdateFailed(int fragmentId, Object extra, HotUpdateInfo info) {
        AsyncUpdateCallback callback = get(fragmentId);
        if (callback != null) {
            callback.onUpdateFailed(extra, info);
        }
    }

    /**
     * Only the lookup holds the lock, and the callback itself runs unlocked. A callback can
     * therefore call addCallback or removeCache without waiting on this lock.
     */
    private synchronized AsyncUpdateCallback get(int fragmentId) {
        return callbacks.get(fragmentId);
    }
}

/*
 * Gives Rx callers the process's HTTP engine, through RxHttpManager, and a storage directory named
 * rx_storage under the app's files directory. The main process creates the directory; other
 * processes only record the same path, so both sides must use the same name.
 */
package com.dortefen.rx;

import android.content.Context;

import com.dortefen.commoncode.network.rx.RxHttpManager;
import com.dortefen.commoncode.network.rx.engine.RxHttpEngine;

import java.io.File;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * The app's data sources for Rx callers: the HTTP engine and the local storage directory.
 */
public class RxDataManager {
    private static final RxDataManager instance = new RxDataManager();

    private volatile File storageDir;

    public static RxDataManager getInstance() {
        return instance;
    }

    private RxDataManager() {
    }

    /**
     * Registers the HTTP engine; a second call throws, as RxHttpManager allows one engine a process.
     */
    public static RxHttpManager prepareNet(RxHttpEngine engine) {
        return RxHttpManager.prepareNet(engine);
    }

    public RxHttpEngine getHttpEngine() {
        return RxHttpManager.getHttpEngine();
    }

    /**
     * Makes the storage directory on an io thread; emits whether it is there.
     */
    public Observable<Boolean> prepareStorageInMainProcess(final Context context) {
        // fromCallable is cold: nothing runs, and storageDir stays null, until the result is
        // subscribed to; the work then runs on an io thread.
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return prepareStorage(context);
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Other processes share the main process's storage and only learn where it is.
     */
    public void prepareStorageInSubProcess(Context context) {
        storageDir = new File(context.getFilesDir(), "rx_storage");
    }

    public File getStorageDir() {
        return storageDir;
    }

    private boolean prepareStorage(Context context) {
        File dir = new File(context.getFilesDir(), "rx_storage");
        // The path is recorded before the directory is created, so getStorageDir returns it even
        // when mkdirs fails and false is emitted.
        storageDir = dir;
        return dir.isDirectory() || dir.mkdirs();
    }
}

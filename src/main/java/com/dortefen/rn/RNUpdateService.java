/*
 * Singleton wrapping two hot-update network calls; both are deferred until subscription and run on
 * an io thread. requestSingleBundleUpdate sends the bundle id, its current version, the common
 * version and the app version, and emits the server's reply. downloadZipAndUpdate streams the
 * archive named in such a reply to disk. install then unpacks the bundle entry into a temporary
 * file, deletes every older bundle file for the id, and renames the temporary file to the
 * versioned name. Finally it records the new BundleInfo with WubaRNManager. Any failure reaches
 * the subscriber as onError.
 */
package com.dortefen.rn;

import android.content.Context;

import com.dortefen.commoncode.network.rx.RxHttpManager;
import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commoncode.network.rx.RxResponse;
import com.dortefen.commoncode.network.rx.parser.RxParser;
import com.dortefen.rn.common.bean.BundleInfo;
import com.dortefen.rn.common.log.WubaRNLogger;
import com.dortefen.rn.net.bean.RNUpdateBean;
import com.dortefen.rn.strategy.BundleFileManager;
import com.dortefen.rn.utils.compress.ZipHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import rx.Observable;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Talks to the hot-update server: asks for the newest version of a bundle, and downloads and
 * installs a bundle archive into opt_rn/&lt;bundle id&gt;/.
 */
public class RNUpdateService {
    private static final RNUpdateService instance = new RNUpdateService();

    public static RNUpdateService getInstance() {
        return instance;
    }

    private RNUpdateService() {
    }

    /**
     * The server's newest version and download address of a bundle. Runs on an io thread.
     */
    public Observable<RNUpdateBean> requestSingleBundleUpdate(final String bundleId, final String ver, final String commonVer) {
        // defer builds the request anew for each subscription, so the app version is read at
        // subscribe time and a resubscribe sends a fresh request.
        return Observable.defer(new Func0<Observable<RNUpdateBean>>() {
            @Override
            public Observable<RNUpdateBean> call() {
                RxRequest<RNUpdateBean> request = RNUpdateBean.Request
                        .buildRequest(bundleId, ver, commonVer, WubaRNManager.getInstance().getAppVersionCodeStr())
                        .createRxRequest();
                return RxHttpManager.getHttpEngine().execWithNoScheduler(request);
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Downloads the archive at the bean's url to &lt;id&gt;/buz.zip, unpacks its bundle (through the
     * temporary _index.android.bundle) to index.android.&lt;ver&gt;.bundle in place of the older
     * one, records the new version and emits the bundle's info. Runs on an io thread.
     */
    public Observable<BundleInfo> downloadZipAndUpdate(final Context context, final RNUpdateBean bean) {
        return Observable.defer(new Func0<Observable<File>>() {
            @Override
            public Observable<File> call() {
                // prepare runs inside defer, on the io thread, before the zip path is asked for.
                // The parent directory is created here because the stream copy below does not
                // create it.
                final BundleFileManager files = BundleFileManager.getInstance().prepare(context);
                final File zip = files.getDownloadBuzBundleZip(bean.getBundleId());
                File dir = zip.getParentFile();
                if (dir != null && !dir.exists()) {
                    dir.mkdirs();
                }
                RxRequest<File> request = new RxRequest<File>()
                        .setUrl(bean.getUrl())
                        .setMethod(0)
                        .setParser(new RxParser<File>() {
                            @Override
                            public void parse(RxRequest<File> request, RxResponse<File> response) throws Throwable {
                                // Any status outside 200-299 is an error, so a non-success
                                // response body is never written to buz.zip or passed on to
                                // install.
                                if (response.statusCode < 200 || response.statusCode >= 300) {
                                    throw new IOException("HTTP " + response.statusCode + " from " + request.getUrl());
                                }
                                // The whole body is copied into the zip before the result is set.
                                // An IOException from the read or write fails the request.
                                copy(response.in, zip);
                                response.result = zip;
                            }
                        });
                return RxHttpManager.getHttpEngine().execWithNoScheduler(request);
            }
        }).map(new Func1<File, BundleInfo>() {
            @Override
            public BundleInfo call(File zip) {
                try {
                    return install(context, bean, zip);
                } catch (IOException e) {
                    // Func1 cannot throw the checked IOException, so it is wrapped. RxJava turns
                    // the thrown exception into onError.
                    throw new RuntimeException(e);
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    private BundleInfo install(Context context, RNUpdateBean bean, File zip) throws IOException {
        String bundleId = bean.getBundleId();
        BundleFileManager files = BundleFileManager.getInstance().prepare(context);
        final File temp = files.getDownloadTempBuzBundle(bundleId);
        // A temporary bundle left by an earlier failed install is removed first, so the isFile
        // check below proves that this archive produced one.
        temp.delete();
        try (InputStream in = new FileInputStream(zip)) {
            // Every entry ending in ".bundle" is mapped to the temporary file's name, and every
            // other entry to null.
            ZipHelper.getInstance().decompress(in, files.getbuzBundleParentPath(bundleId), new ZipHelper.NameMapper() {
                @Override
                public String map(String entryName) {
                    return entryName.endsWith(".bundle") ? temp.getName() : null;
                }
            });
        }
        if (!temp.isFile()) {
            throw new IOException("no bundle in the archive of " + bundleId);
        }
        File old;
        // Loops until getBundleFileByID finds nothing, so older bundle files of every version are
        // removed. A file that cannot be deleted aborts the install instead of looping forever.
        while ((old = files.getBundleFileByID(bundleId)) != null) {
            if (!old.delete()) {
                throw new IOException("cannot remove " + old);
            }
        }
        // The same version string names the new file and goes into the recorded BundleInfo, so the
        // two stay in step.
        String version = String.valueOf(bean.getVer());
        File target = files.buildNewBundleFileWithVersion(bundleId, version);
        if (!temp.renameTo(target)) {
            throw new IOException("cannot move the bundle to " + target);
        }
        // The downloaded zip is deleted only after the rename succeeds; when any earlier step
        // throws, it stays on disk.
        zip.delete();

        BundleInfo info = new BundleInfo();
        info.setBundleID(bundleId);
        info.setBundlePath(target.getAbsolutePath());
        info.setVersion(version);
        // The new info is handed to WubaRNManager before the Observable emits it, so subscribers
        // see an install that is already recorded.
        WubaRNManager.getInstance().updateBundleInfo(context, info);
        WubaRNLogger.d("installed bundle", info);
        return info;
    }

    private static void copy(InputStream in, File file) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            // Copies in 8 KB chunks until read returns -1. Only the file stream is closed here;
            // the response stream is left open for its owner.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }
}

/*
 * Manages the on-disk layout of React Native bundles under an opt_rn directory in the app's files
 * directory: a shared config.json and core.android.bundle at the root, and one subdirectory per
 * bundle ID holding its bundle file, an INFO JSON with its version, a downloaded buz.zip and a
 * temporary _index.android.bundle. One shared instance is used, and prepare or
 * releaseBundleFromAssets must set the base path first, because the path helpers other than
 * getBundleBasePath call ensurePrepared. Unpacking assets, clearing and zip deletion are returned
 * as deferred Observables that do their work only when subscribed. INFO files are written on asset
 * release and by updateInfoFile, and are read back by readbuzBundleInfoByBundleID.
 */
package com.dortefen.rn.strategy;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.infer.annotation.Assertions;
import com.google.gson.Gson;
import com.dortefen.rn.common.bean.BundleInfo;
import com.dortefen.rn.common.bean.ConfigJson;
import com.dortefen.rn.utils.RNFileReader;
import com.dortefen.rn.utils.RNFileWriter;
import com.dortefen.rn.utils.compress.ZipHelper;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

/**
 * Facade to handle the bundle files.
 */
public class BundleFileManager {

    /**
     * Root directory path, ending in a separator as built by joinPaths; null until prepare or
     * releaseBundleFromAssets sets it.
     */
    private String bundleBasePath;

    private RNFileReader fileReader = new RNFileReader();

    private RNFileWriter fileWriter = new RNFileWriter();

    /**
     * Holder class idiom: the instance is created when BundleFileManagerHolder is first loaded,
     * which the JVM does once, on the first call here.
     */
    public static BundleFileManager getInstance() {
        return BundleFileManagerHolder.instance;
    }

    private static class BundleFileManagerHolder {
        private static BundleFileManager instance = new BundleFileManager();
    }

    private BundleFileManager() {

    }

    /**
     * Sets the base path only when none is set yet, so repeated calls keep the first path, and
     * creates the directory if it is missing; returns this for chaining.
     */
    public BundleFileManager prepare(Context context) {
        if (TextUtils.isEmpty(bundleBasePath)) {
            bundleBasePath = joinPaths(context.getFilesDir().getAbsolutePath(), "opt_rn");
            File dirFile = new File(bundleBasePath);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
        }

        return this;
    }

    public String getBundleBasePath() {
        return bundleBasePath;
    }

    public File getBundleBaseDir() {
        ensurePrepared();

        return new File(getBundleBasePath());
    }

    public String readConfigJson() {
        ensurePrepared();

        File file = new File(getBundleBasePath(), "config.json");
        return fileReader.readContent(file);
    }

    /**
     * 读取本地bundleid bundle信息
     */
    public BundleInfo readbuzBundleInfoByBundleID(String bundleID) {
        // An empty BundleInfo, not null, is returned when the ID is empty or no bundle file
        // exists, so callers must check its fields.
        BundleInfo bundleInfo = new BundleInfo();
        if (TextUtils.isEmpty(bundleID)) {
            return bundleInfo;
        }
        File file = getBundleFileByID(bundleID);
        if (file == null) {
            return bundleInfo;
        }
        bundleInfo.setBundleID(bundleID);
        bundleInfo.setBundlePath(file.getAbsolutePath());
        // The version comes from the bundle's INFO file; empty INFO content yields a blank Info
        // whose version is null.
        Info info = readInfo(bundleID);
        bundleInfo.setVersion(info.getVersion());
        return bundleInfo;
    }

    public Observable<Boolean> clearReleasedBundles() {
        ensurePrepared();

        // Deletion runs only on subscribe, on the subscriber's thread, and the emitted value is
        // deleteDirectory's result.
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                subscriber.onNext(deleteDirectory(getBundleBasePath()));
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Unzips rn.zip from the assets into the bundle base directory and writes an INFO file per bundle.
     */
    public Observable<Boolean> releaseBundleFromAssets(final Context context) {
        // Sets the base path unconditionally and without creating the directory, so this can run
        // before prepare.
        bundleBasePath = joinPaths(context.getFilesDir().getAbsolutePath(), "opt_rn");

        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                InputStream zipFile = null;
                try {
                    zipFile = context.getAssets().open("rn.zip");

                    if (null == zipFile) {
                        subscriber.onNext(false);
                    }

                    ZipHelper.getInstance().decompress(zipFile, getBundleBasePath(), null);
                } catch (IOException e) {
                    e.printStackTrace();
                    // An app without rn.zip has nothing to release; a zip that fails to unpack
                    // is not released.
                    if (zipFile != null) {
                        subscriber.onNext(false);
                        subscriber.onCompleted();
                        return;
                    }
                } finally {
                    if (zipFile != null) {
                        try {
                            zipFile.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Reached after a successful unzip and also when opening the asset threw, since
                // zipFile is then still null and the catch block does not return; both cases emit
                // true.
                subscriber.onNext(true);
                subscriber.onCompleted();
            }
        })
                .filter(new Func1<Boolean, Boolean>() {
                    @Override
                    public Boolean call(Boolean unzipSuccess) {
                        return unzipSuccess;
                    }
                })
                .concatMap(new Func1<Boolean, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(Boolean unzipSuccess) {
                        RNFileReader fileReader = new RNFileReader();
                        // Reads the config.json just unpacked; if it is absent no INFO files are
                        // written, but true is still emitted.
                        File configJsonFile = new File(getBundleBasePath(), "config.json");
                        if (configJsonFile.exists()) {
                            String jsonContent = fileReader.readContent(configJsonFile);
                            Gson gson = new Gson();
                            ConfigJson configJson = gson.fromJson(jsonContent, ConfigJson.class);
                            // Each data entry gets an INFO with its own ver and the config's
                            // shared commonVer, e.g. ver 5 and commonVer 12 are stored as version
                            // "5" and matchLastCoreVersion "12".
                            for (ConfigJson.DataEntity dataEntity : configJson.getData()) {
                                Info info = new Info();
                                info.setVersion(String.valueOf(dataEntity.getVer()));
                                info.setMatchLastCoreVersion(String.valueOf(configJson.getCommonVer()));
                                File file = getInfoFile(String.valueOf(dataEntity.getBundleId()));
                                try {
                                    // createNewFile succeeds only when INFO does not exist yet, so
                                    // an INFO written earlier, such as by updateInfoFile, is kept;
                                    // if the bundle's directory is missing it throws and that
                                    // entry is skipped.
                                    if (file.createNewFile()) {
                                        String content = new Gson().toJson(info);
                                        fileWriter.write(content, file);
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        return Observable.just(true);
                    }
                });
    }

    /**
     * @return core.android.bundle
     */
    public File getCoreBundleFile() {
        ensurePrepared();

        return new File(getBundleBasePath(), "core.android.bundle");
    }

    /**
     * @return bundle file according to bundle's id, otherwise null.
     */
    public File getBundleFileByID(String id) {
        // Accepts names ending in .bundle except the temporary download name
        // _index.android.bundle; listFiles gives null when the directory is missing, which leads
        // to a null result.
        File[] files = (new File(getbuzBundleParentPath(id))).listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                if (file.getAbsolutePath().endsWith(".bundle") && !file.getAbsolutePath().endsWith("_index.android.bundle")) {
                    return true;
                }
                return false;
            }
        });

        // With several matches the first in listFiles order wins, and File does not define that
        // order.
        if (files != null && files.length >= 1) {
            return files[0];
        }

        return null;
    }

    /**
     * For example version "3" gives index.android.3.bundle in the bundle's directory, a name the
     * filter in getBundleFileByID accepts.
     */
    public File buildNewBundleFileWithVersion(String bundleID, String version) {
        return new File(getbuzBundleParentPath(bundleID), String.format("index.android.%s.bundle", version));
    }

    /**
     * Empties the tree under filePath; a directory is itself deleted only when it was already
     * empty when listed. Returns that delete's result in that case, otherwise true, including when
     * the path is missing.
     */
    private boolean deleteDirectory(String filePath) {
        File file = new File(filePath);

        if (file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();

            if (files.length == 0) {
                return file.delete();
            } else {
                for (File tempFile : files) {
                    if (tempFile.isDirectory()) {
                        deleteDirectory(tempFile.getAbsolutePath());
                    } else {
                        tempFile.delete();
                    }
                }
            }
        }

        return true;
    }

    public Observable<Boolean> deleteBundleZip(final String bundleID) {
        ensurePrepared();

        // Emits false when the zip is absent or could not be deleted, true only after a successful
        // delete.
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                boolean delete = false;
                File buzBundleZip = getDownloadBuzBundleZip(bundleID);
                if (buzBundleZip != null && buzBundleZip.exists()) {
                    delete = buzBundleZip.delete();
                }
                subscriber.onNext(delete);
                subscriber.onCompleted();
            }
        });
    }


    /**
     * Every per-bundle path is derived here, so each of them fails the same way before prepare;
     * the ID is used as a directory name as given.
     */
    public String getbuzBundleParentPath(String bundleID) {
        ensurePrepared();

        return joinPaths(getBundleBasePath(), bundleID);
    }

    /**
     * 获取下载后的zip包
     */
    public File getDownloadBuzBundleZip(String bundleID) {
        String parentPath = getbuzBundleParentPath(bundleID);
        return new File(joinPaths(parentPath, "buz.zip"));
    }

    /**
     * 获取下载的临时bundle文件
     */
    public File getDownloadTempBuzBundle(String bundleID) {
        // getBundleFileByID excludes this name, so a file at this path is never returned as the
        // bundle file.
        String parentPath = getbuzBundleParentPath(bundleID);
        return new File(joinPaths(parentPath, "_index.android.bundle"));
    }

    /**
     * Empty content yields a blank Info with null fields instead of being parsed.
     */
    private Info readInfo(String bundleID) {
        String jsonFromInfoFile = fileReader.readContent(getInfoFile(bundleID));
        if (TextUtils.isEmpty(jsonFromInfoFile)) {
            return new Info();
        } else {
            Gson gson = new Gson();

            return gson.fromJson(jsonFromInfoFile, Info.class);
        }
    }

    /**
     * 更新INFO文件
     */
    public void updateInfoFile(BundleInfo bundleInfo) {
        // An existing INFO is deleted first, and if that delete fails nothing is written. The new
        // INFO holds only the version, so a matchLastCoreVersion written on asset release is
        // dropped.
        File infoFile = getInfoFile(bundleInfo.getBundleID());
        if (!infoFile.exists() || infoFile.delete()) {
            Info info = new Info();
            info.setVersion(bundleInfo.getVersion());
            try {
                if (infoFile.createNewFile()) {
                    String content = new Gson().toJson(info);
                    fileWriter.write(content, infoFile);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * joinPaths leaves a trailing separator, which java.io.File drops when normalizing, so this
     * names a file INFO inside the bundle's directory.
     */
    private File getInfoFile(String bundleID) {
        return new File(joinPaths(getbuzBundleParentPath(bundleID), "INFO"));
    }

    /**
     * Appends a separator after every part, the last included: ("/data/files", "opt_rn") gives
     * "/data/files/opt_rn/".
     */
    private String joinPaths(String... paths) {
        StringBuilder sb = new StringBuilder();
        for (String path : paths) {
            sb.append(path).append(File.separator);
        }

        return sb.toString();
    }

    /**
     * Fails through Assertions when the base path was never set.
     */
    private void ensurePrepared() {
        Assertions.assertNotNull(bundleBasePath, "Must call prepare() first.");
    }

    /**
     * Serialized with Gson as the content of each bundle's INFO file, with fields mapped to JSON
     * keys by name.
     */
    class Info {
        /**
         * 每个业务对应的版本
         */
        String version;

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        /**
         * 记录与core匹配的version
         */
        String matchLastCoreVersion;

        public String getMatchLastCoreVersion() {
            return matchLastCoreVersion;
        }

        public void setMatchLastCoreVersion(String version) {
            this.matchLastCoreVersion = version;
        }
    }
}

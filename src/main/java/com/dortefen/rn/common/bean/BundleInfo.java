/*
 * Describes one bundle on disk, filled through setters, and derives what a page needs to start:
 * whether the file exists, which root component to run and the initial props. componentName has no
 * setter, so getComponentName returns the default while the field stays null or empty.
 */
package com.dortefen.rn.common.bean;

import android.os.Bundle;
import android.text.TextUtils;

import java.io.File;

/**
 * A business bundle on disk: its id, the path of its bundle file and its version.
 */
public class BundleInfo {
    /** The name the bundles register their root component under, as the debug load starts it. */
    private static final String DEFAULT_COMPONENT_NAME = "Wuba";

    private String bundleID;
    private String bundlePath;
    private String version;
    private String componentName;

    public BundleInfo() {
    }

    public String getBundleID() {
        return bundleID;
    }

    public void setBundleID(String bundleID) {
        this.bundleID = bundleID;
    }

    public String getBundlePath() {
        return bundlePath;
    }

    public void setBundlePath(String bundlePath) {
        this.bundlePath = bundlePath;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * True while nothing but the id is known.
     */
    public boolean isEmpty() {
        // Both path and version must be empty for this to be true. An id alone still counts as
        // empty, but a version without a path does not.
        return TextUtils.isEmpty(bundlePath) && TextUtils.isEmpty(version);
    }

    public boolean isBundleFileExist() {
        // The path is checked first, so an empty path never reaches File. A path to a missing file
        // gives false.
        return !TextUtils.isEmpty(bundlePath) && new File(bundlePath).exists();
    }

    public String getComponentName() {
        return TextUtils.isEmpty(componentName) ? DEFAULT_COMPONENT_NAME : componentName;
    }

    /**
     * The initial props of the root component: the bundle id and version.
     */
    public Bundle getInitParams() {
        Bundle bundle = new Bundle();
        bundle.putString("bundleId", bundleID);
        bundle.putString("version", version);
        return bundle;
    }

    @Override
    public String toString() {
        return "BundleInfo{bundleID='" + bundleID + "', bundlePath='" + bundlePath + "', version='" + version + "'}";
    }
}

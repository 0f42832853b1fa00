/*
 * Value handed to async update listeners: bundle id, local and server versions, and whether an
 * update happened. It is set only through its constructors, since it has no setters.
 */
package com.dortefen.rn.common.asyncupdate;

/**
 * What an async page learns about a hot update of its bundle.
 */
public class HotUpdateInfo {
    private String bundleId;
    private String localVersion;
    private String serverVersion;
    private boolean isUpdated;

    /**
     * The empty constructor leaves every string null and isUpdated false.
     */
    public HotUpdateInfo() {
    }

    /**
     * The three-argument form marks the info as updated.
     */
    public HotUpdateInfo(String bundleId, String localVersion, String serverVersion) {
        this(bundleId, localVersion, serverVersion, true);
    }

    public HotUpdateInfo(String bundleId, String localVersion, String serverVersion, boolean isUpdated) {
        this.bundleId = bundleId;
        this.localVersion = localVersion;
        this.serverVersion = serverVersion;
        this.isUpdated = isUpdated;
    }

    public String getBundleId() {
        return bundleId;
    }

    public String getLocalVersion() {
        return localVersion;
    }

    public String getServerVersion() {
        return serverVersion;
    }

    public boolean isUpdated() {
        return isUpdated;
    }
}

/*
 * Holds one share request's values. There are no setters, so any field not filled in from outside
 * reads as null.
 */
package com.dortefen.collegeshareimp.lib.model;

/**
 * Share request data as the caller sends it; appId and path are read only by applet shares.
 */
public class ShareProviderBean {
    private String title;
    private String description;
    private String url;
    private String imageUrl;
    private String thumb;
    private String appId;
    private String path;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getThumb() {
        return thumb;
    }

    public String getAppId() {
        return appId;
    }

    public String getPath() {
        return path;
    }
}

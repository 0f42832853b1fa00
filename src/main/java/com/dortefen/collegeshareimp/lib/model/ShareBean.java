/*
 * Holds the data for one share: kind, title, description, image address, thumbnail and content
 * link, plus an app id and page path for mini-program shares. The share services fill it through a
 * constructor, and ShareProxy hands it on to the platform instance.
 */
package com.dortefen.collegeshareimp.lib.model;

public class ShareBean {
    /**
     * Both constructors assign the type, so this starting value of 3 is always replaced.
     */
    private int mType = 3;
    private String desc;
    private String mTitle;
    private String imageUrl;
    private String thumb;
    private String contentUri;
    private String appId;
    private String path;

    /**
     * The content argument is stored in desc, and appId and path stay null with this constructor.
     */
    public ShareBean(int type, String title, String content, String imageUrl, String thumb, String contentUri) {
        this.mType = type;
        this.desc = content;
        this.mTitle = title;
        this.imageUrl = imageUrl;
        this.contentUri = contentUri;
        this.thumb = thumb;
    }

    public ShareBean(int type, String title, String desc, String imageUrl, String thumb, String contentUri, String appId, String path) {
        this.mType = type;
        this.desc = desc;
        this.mTitle = title;
        this.imageUrl = imageUrl;
        this.contentUri = contentUri;
        this.thumb = thumb;
        this.appId = appId;
        this.path = path;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    /**
     * ShareProxy.shareApplets uses this value to choose which share branch runs.
     */
    public int getType() {
        return mType;
    }

    public void setType(int mType) {
        this.mType = mType;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Writes desc, the same field that getDesc returns.
     */
    public void setContent(String desc) {
        this.desc = desc;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getContentUri() {
        return contentUri;
    }

    public void setContentUri(String contentUri) {
        this.contentUri = contentUri;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}

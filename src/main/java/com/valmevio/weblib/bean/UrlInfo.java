/*
 * Route parameters for opening a page, read through getters only; url and title stay null when
 * missing, unlike the boolean flags, so callers must check them.
 */
package com.valmevio.weblib.bean;

/**
 * Request of college://web/openWeb. needClose and single are false when the caller leaves them out.
 */
public class UrlInfo {
    private String url;
    private String title;
    private boolean needClose;
    private boolean single;

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public boolean getNeedClose() {
        return needClose;
    }

    public boolean getSingle() {
        return single;
    }
}

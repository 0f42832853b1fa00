/*
 * Plain holder for a page's protocol. The top-level fields choose the bundle, title, page type,
 * module name and whether the update is sync or async. ParamsBean carries page options such as
 * login, bar hiding, ids and error navigation.
 */
package com.dortefen.rn.common.bean;

/**
 * The protocol of an RN page, as JSON: which bundle, how it loads and how the page looks.
 */
public class RNCommonBean {
    private String title;
    /**
     * Lower-case bundleid holds the bundle's id as text, whereas BundleInfo spells its field
     * bundleID.
     */
    private String bundleid;
    private String pagetype;
    private String protocol;
    private String url;
    /**
     * The field keeps its m prefix, and its accessors follow it as getmMainModuleName and
     * setmMainModuleName.
     */
    private String mMainModuleName;
    /**
     * Defaults to false, so a protocol that omits it takes the sync update path.
     */
    private boolean asyncUpdate;
    /**
     * Null unless set; only getDefaultInstance guarantees an object here, so readers of other
     * instances must check it.
     */
    private ParamsBean params;

    /**
     * The protocol used when a page's protocol cannot be read: no bundle, sync update.
     */
    public static RNCommonBean getDefaultInstance() {
        // Only params is filled, so code calling getParams() on the default gets an object. Every
        // string stays null, asyncUpdate and the ParamsBean flags stay false, and hideBar is 0.
        RNCommonBean bean = new RNCommonBean();
        bean.setParams(new ParamsBean());
        return bean;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBundleid() {
        return bundleid;
    }

    public void setBundleid(String bundleid) {
        this.bundleid = bundleid;
    }

    public String getPagetype() {
        return pagetype;
    }

    public void setPagetype(String pagetype) {
        this.pagetype = pagetype;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getmMainModuleName() {
        return mMainModuleName;
    }

    public void setmMainModuleName(String mMainModuleName) {
        this.mMainModuleName = mMainModuleName;
    }

    public boolean isAsyncUpdate() {
        return asyncUpdate;
    }

    public void setAsyncUpdate(boolean asyncUpdate) {
        this.asyncUpdate = asyncUpdate;
    }

    public ParamsBean getParams() {
        return params;
    }

    public void setParams(ParamsBean params) {
        this.params = params;
    }

    /**
     * Page options nested under params; each field is false, 0 or null until set.
     */
    public static class ParamsBean {
        private boolean needlogin;
        private int hideBar;
        private String infoid;
        private String cateid;
        private String catename;
        private String type;
        private boolean show_error_navi;
        private String pagestate;

        public boolean isNeedlogin() {
            return needlogin;
        }

        public void setNeedlogin(boolean needlogin) {
            this.needlogin = needlogin;
        }

        public int getHideBar() {
            return hideBar;
        }

        public void setHideBar(int hideBar) {
            this.hideBar = hideBar;
        }

        public String getInfoid() {
            return infoid;
        }

        public void setInfoid(String infoid) {
            this.infoid = infoid;
        }

        public String getCateid() {
            return cateid;
        }

        public void setCateid(String cateid) {
            this.cateid = cateid;
        }

        public String getCatename() {
            return catename;
        }

        public void setCatename(String catename) {
            this.catename = catename;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public boolean isShow_error_navi() {
            return show_error_navi;
        }

        public void setShow_error_navi(boolean show_error_navi) {
            this.show_error_navi = show_error_navi;
        }

        public String getPagestate() {
            return pagestate;
        }

        public void setPagestate(String pagestate) {
            this.pagestate = pagestate;
        }
    }
}

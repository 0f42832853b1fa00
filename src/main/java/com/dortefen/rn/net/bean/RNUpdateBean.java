/*
 * Carries the hot-update answer for one bundle (version number, download address and bundle id)
 * and builds the request that fetches it. The nested Request chooses its endpoint in url() and its
 * query parameters in params(), and createRxRequest() joins them with a CommonParser that turns
 * the response into an RNUpdateBean. Both url() and params() read the host switcher state each
 * time they are called, so the request reflects the state at the moment createRxRequest runs.
 */
package com.dortefen.rn.net.bean;

import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commoncode.network.rx.parser.RxParser;
import com.dortefen.rn.WubaRNManager;
import com.dortefen.rn.net.CommonParser;
import com.dortefen.rn.switcher.RNHostSwitcher;

import java.util.ArrayList;
import java.util.List;

/***
 * 热更新
 */
public class RNUpdateBean {
    /**
     * Kept as an int, while the preload flow compares it as text via String.valueOf, so a version
     * of 0 becomes "0", the same string used there when no bundle file is cached.
     */
    private int ver;            //更新版本
    private String url;         //下载包的地址
    /**
     * The preload flow overwrites this with the requested id on every response, so later download,
     * logging and cleanup steps use that id whatever the response carried.
     */
    private String bundleId;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBundleId() {
        return bundleId;
    }

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    public int getVer() {
        return ver;
    }

    public void setVer(int ver) {
        this.ver = ver;
    }

    @Override
    public String toString() {
        return "RNUpdateBean{" +
                "ver=" + ver +
                ", url='" + url + '\'' +
                ", bundleId='" + bundleId + '\'' +
                '}';
    }

    /***
     * rn热更新发送请求
     */
    public static class Request extends RNBaseRequest<RNUpdateBean> {
        //通用外网地址
        private static final String UNIVERSAL_RELEASE_URL = "https://app.service.example/api/base/hotupdate/rnresource";

        //通用内网地址
        private static final String UNIVERSAL_DEBUG_URL = "https://apptest.service.example/api/base/hotupdate/rnresource";

        //外网地址
        private static final String RELEASE_URL = "https://app.service.example/api/base/hotupdate/getresource";

        //内网地址
        private static final String DEBUG_URL = "https://apptest.service.example/api/base/hotupdate/getresource";

        //并行测试地址
        private static final String APPROVE_URL = "http://rn.internal.example/rn/getparalleltestresource/%s";

        private static final String PARAM_BUNDLEID = "bundleid";
        private static final String PARAM_VERSION = "ver";
        private static final String PARAM_CORE_VERSION = "commver";
        private static final String PARAM_APP_VERSION = "appversion";
        private static final String PARAM_APP_SHORT = "appshort";
        private static final String PARAM_PLATFORM = "os";
        private static final String PARAM_OS_TYPE = "android";

        /**
         * All four values are kept exactly as passed in; a null one is left out of the query
         * rather than sent, because createRxRequest skips null values.
         */
        private String bundleid;
        private String ver;
        private String commver;
        private String appver;

        private Request(String bundleid, String ver, String commver, String appver) {
            this.bundleid = bundleid;
            this.ver = ver;
            this.commver = commver;
            this.appver = appver;
        }

        /**
         * The only way to create a Request, since the constructor is private.
         */
        public static Request buildRequest(String bundleid, String ver, String commver, String appver) {
            return new Request(bundleid, ver, commver, appver);
        }

        @Override
        public String url() {
            // State 1 gives the internal getresource endpoint, 2 to 6 fill the %s of the parallel
            // test address with alpha to epsilon, 7 and 8 give the universal release and internal
            // endpoints, and any other value, including 0, gives the release getresource endpoint;
            // for example, state 4 yields the parallel test address ending in gamma.
            int state = RNHostSwitcher.getInstance().state();
            switch (state) {
                case 1:
                    return DEBUG_URL;
                case 2:
                    return String.format(APPROVE_URL, "alpha");
                case 3:
                    return String.format(APPROVE_URL, "beta");
                case 4:
                    return String.format(APPROVE_URL, "gamma");
                case 5:
                    return String.format(APPROVE_URL, "delta");
                case 6:
                    return String.format(APPROVE_URL, "epsilon");
                case 7:
                    return UNIVERSAL_RELEASE_URL;
                case 8:
                    return UNIVERSAL_DEBUG_URL;
                default:
                    return RELEASE_URL;
            }
        }

        @Override
        public int method() {
            return 0;
        }

        @Override
        public RxRequest<RNUpdateBean> createRxRequest() {
            // The chosen URL is passed through the inherited withHostSetting before it is set, and
            // the parser and method come from this class's own overrides.
            RxRequest<RNUpdateBean> request = new RxRequest<RNUpdateBean>().setUrl(withHostSetting(url())).setParser(parser()).setMethod(method());
            List<Param> params = params();
            for (Param param : params) {
                //跳过值为空的参数
                if (param.value != null) {
                    request.addParam(param.key, String.valueOf(param.value));
                }
            }
            return request;
        }

        @Override
        public RxParser<RNUpdateBean> parser() {
            return new CommonParser<RNUpdateBean>(RNUpdateBean.class);
        }

        @Override
        public List<Param> params() {
            List<Param> params = new ArrayList<Param>();
            params.add(new Param(PARAM_BUNDLEID, bundleid));
            params.add(new Param(PARAM_VERSION, ver));
            params.add(new Param(PARAM_CORE_VERSION, commver));
            params.add(new Param(PARAM_APP_VERSION, appver));
            // The app short name is read from the manager singleton each time params() runs rather
            // than stored in the request.
            params.add(new Param(PARAM_APP_SHORT, WubaRNManager.getInstance().getAppshort()));

            int state = RNHostSwitcher.getInstance().state();
            // Every state except 0 and 1 adds os=android, including values outside 1 to 8: state 7
            // sends it to the universal release endpoint, state 0 sends the release endpoint
            // without it, and state 9 sends the release endpoint with it.
            if (state != 0 && state != 1) {
                params.add(new Param(PARAM_PLATFORM, PARAM_OS_TYPE));
            }

            return params;
        }
    }
}

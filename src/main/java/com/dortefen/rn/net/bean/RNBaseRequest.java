/*
 * Base for the framework's server requests. Subclasses supply the url, method, params, the Rx
 * request and its parser. They may pass their url through withHostSetting so that the system
 * property can redirect it.
 */
package com.dortefen.rn.net.bean;

import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commoncode.network.rx.parser.RxParser;

import java.util.List;

/**
 * A request of the RN framework to its servers.
 */
public abstract class RNBaseRequest<T> {

    /**
     * The hot-update server's host is a setting: the system property rn.update.host (for example
     * http://127.0.0.1:8080) replaces the scheme, host and port of the built-in address.
     */
    public static final String HOST_SETTING = "rn.update.host";

    public abstract String url();

    public abstract int method();

    public abstract RxRequest<T> createRxRequest();

    public abstract RxParser<T> parser();

    public abstract List<Param> params();

    protected static String withHostSetting(String url) {
        String host = System.getProperty(HOST_SETTING);
        if (host == null || host.isEmpty()) {
            return url;
        }
        int pathStart = url.indexOf('/', url.indexOf("://") + 3);
        // A url with no path gives the host alone.
        return host.replaceAll("/+$", "") + (pathStart < 0 ? "" : url.substring(pathStart));
    }

    public static class Param {
        public String key;
        public Object value;

        public Param(String key, Object value) {
            this.key = key;
            this.value = value;
        }
    }
}

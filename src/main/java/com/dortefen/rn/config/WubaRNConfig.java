/*
 * Abstract settings object the app subclasses to hand the framework four handlers. init does
 * nothing unless it is overridden, and each getter may return null.
 */
package com.dortefen.rn.config;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * What the app supplies to the RN framework: common headers, app info, action log and log.
 * A handler left null is skipped by the framework.
 */
public abstract class WubaRNConfig {

    public interface WubaRNHeaderHandler {
        /**
         * Headers are asked for per url, so they can differ from request to request.
         */
        Map<String, String> getCommonHeaders(String url);
    }

    public interface WubaRNCommonInfoHandler {
        String getAppVersionCodeStr();
    }

    public interface WubaActionLogHandler {
        /**
         * The trailing varargs let a caller pass zero or more tags after the map.
         */
        void writeActionLog(String pathName, String actionName, String value, HashMap<String, Object> forbidAbTest, String... temporaryTags);
    }

    public interface WubaRNLogHandler {
        void writeLog(Class<?> aimClass, Object... extra);
    }

    public void init(Context context) {
    }

    public abstract WubaRNHeaderHandler getWubaRNHeaderHandler();

    public abstract WubaRNCommonInfoHandler getWubaRNCommonInfoHandler();

    public abstract WubaActionLogHandler getWubaActionLogHandler();

    public abstract WubaRNLogHandler getWubaRNLogHandler();
}

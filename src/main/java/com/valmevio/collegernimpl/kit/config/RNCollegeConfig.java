/*
 * Supplies the RN framework's configuration hooks. Request headers come from CommonHeaderImpl, and
 * the app version code is read through the package manager. Action logs and framework logs both go
 * to LogUtils debug output. init must run first, because the version lookup uses the context it
 * stores. Each getter builds a new handler object on every call.
 */
package com.valmevio.collegernimpl.kit.config;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.valmevio.collegernimpl.kit.utils.CommonHeaderImpl;
import com.valmevio.collegernimpl.kit.utils.LogUtils;
import com.dortefen.rn.config.WubaRNConfig;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's side of the RN framework: the common headers, the app's version code, and action
 * logs and logs written to the app's log.
 */
public class RNCollegeConfig extends WubaRNConfig {
    private Context appContext;

    @Override
    public void init(Context context) {
        // Only the application context is kept, so no activity is held by this config.
        appContext = context.getApplicationContext();
    }

    @Override
    public WubaRNHeaderHandler getWubaRNHeaderHandler() {
        return new WubaRNHeaderHandler() {
            @Override
            public Map<String, String> getCommonHeaders(String url) {
                // The url is passed on unchanged.
                return CommonHeaderImpl.getInstance().get(url);
            }
        };
    }

    @Override
    public WubaRNCommonInfoHandler getWubaRNCommonInfoHandler() {
        return new WubaRNCommonInfoHandler() {
            @Override
            public String getAppVersionCodeStr() {
                // Any failure gives "", including appContext still being null because init has not
                // run.
                try {
                    PackageInfo info = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
                    return String.valueOf(info.versionCode);
                } catch (Exception e) {
                    return "";
                }
            }
        };
    }

    @Override
    public WubaActionLogHandler getWubaActionLogHandler() {
        return new WubaActionLogHandler() {
            @Override
            public void writeActionLog(String pathName, String actionName, String value, HashMap<String, Object> forbidAbTest, String... temporaryTags) {
                // Action logs are only written to the debug log here; they are not sent anywhere.
                LogUtils.d("actionlog " + pathName + " " + actionName + " " + value + " " + forbidAbTest + " " + Arrays.toString(temporaryTags));
            }
        };
    }

    @Override
    public WubaRNLogHandler getWubaRNLogHandler() {
        return new WubaRNLogHandler() {
            @Override
            public void writeLog(Class<?> aimClass, Object... extra) {
                // Example: writeLog(Foo.class, "a", 1) logs "Foo [a, 1]"; a null class leaves the
                // line starting with a space.
                LogUtils.d((aimClass == null ? "" : aimClass.getSimpleName()) + " " + Arrays.toString(extra));
            }
        };
    }
}

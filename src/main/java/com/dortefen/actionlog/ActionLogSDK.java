/*
 * Keeps the action log setup in static fields. init stores the application context and the Config
 * built with the chained setters, and getConfig hands that Config to the log code. Call
 * debug(true) before init, or its log line is not written. getConfig returns null until init runs.
 */
package com.dortefen.actionlog;

import android.content.Context;
import android.util.Log;

/**
 * The action (behaviour) log: set up once with the app's network, header source and product id.
 */
public class ActionLogSDK {
    private static boolean debug;
    private static Config config;
    private static Context appContext;

    public static class Config {
        private INetWork netWork;
        private IHeaderInfo headerInfo;
        private String productID;

        public Config setNetWork(INetWork netWork) {
            this.netWork = netWork;
            return this;
        }

        public Config setIHeaderInfo(IHeaderInfo headerInfo) {
            this.headerInfo = headerInfo;
            return this;
        }

        public Config setProductID(String productID) {
            this.productID = productID;
            return this;
        }

        public INetWork getNetWork() {
            return netWork;
        }

        public IHeaderInfo getIHeaderInfo() {
            return headerInfo;
        }

        public String getProductID() {
            return productID;
        }
    }

    public static void debug(boolean isDebug) {
        debug = isDebug;
    }

    public static void init(Context context, Config actionLogConfig) {
        // Stores the application context rather than the caller's, so an activity passed in is not
        // held; a null context stays null.
        appContext = context == null ? null : context.getApplicationContext();
        config = actionLogConfig;
        if (debug) {
            // Logs null as the product when no config is given.
            Log.d("ActionLogSDK", "init product " + (actionLogConfig == null ? null : actionLogConfig.getProductID()));
        }
    }

    public static Config getConfig() {
        return config;
    }

    public static boolean isDebug() {
        return debug;
    }
}

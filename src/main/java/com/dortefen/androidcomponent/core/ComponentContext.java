/*
 * Holds service key strings and a global debug switch, and forwards service lookups by key to the
 * ServiceManager singleton.
 */
package com.dortefen.androidcomponent.core;

public class ComponentContext {

    String PERMISSION_SERVICE = "permission";

    public final static String LIFECYCLE_SERVICE = "ComponentService"; //生命周期管理
    public final static String LOGIN_STATE = "login"; //登录状态

    //调试
    public static boolean DEBUG = false;


    public static void openDebug() {
        // Once on, DEBUG stays on; ComponentService checks it to log its delegates.
        DEBUG = true;
    }


    public static IService getService(String key) {
        return ServiceManager.getInstance().getService(key);
    }



}

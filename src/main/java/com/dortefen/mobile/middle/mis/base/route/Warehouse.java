/*
 * Holds the static route tables the router shares: routes is filled from generated tables, and
 * classifyRoutes copies each entry into pageRoutes or providerRoutes according to the type of its
 * class.
 */
package com.dortefen.mobile.middle.mis.base.route;

import android.app.Activity;
import android.app.Fragment;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public final class Warehouse {

    public static final Map<String, Class<?>> routes = new HashMap<>();

    public static final Map<String, Class<?>> pageRoutes = new HashMap<>();

    public static final Map<String, Class<?>> providerRoutes = new HashMap<>();

    /**
     * A TreeMap keeps interceptors sorted by their integer key, so iterating them follows
     * ascending key order.
     */
    public static final Map<Integer, Class<? extends IInterceptor>> interceptors = new TreeMap<>();

    static void classifyRoutes() {
        Iterator<Map.Entry<String, Class<?>>> iterator = routes.entrySet().iterator();

        Map.Entry<String, Class<?>> entry;

        Class<?> routeClass;
        while (iterator.hasNext()) {
            entry = iterator.next();
            routeClass = entry.getValue();
            // Page types are checked first, so a class that is both a page and an IProvider lands
            // only in pageRoutes; a class matching neither is left out of both.
            if (Activity.class.isAssignableFrom(routeClass)
                || Fragment.class.isAssignableFrom(routeClass)
                || androidx.fragment.app.Fragment.class.isAssignableFrom(routeClass)) {
                pageRoutes.put(entry.getKey(), entry.getValue());
                continue;
            }
            if (IProvider.class.isAssignableFrom(routeClass)) {
                providerRoutes.put(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * routes itself is not emptied here, so its entries survive and are classified again on the
     * next init.
     */
    static void clear() {
        pageRoutes.clear();
        providerRoutes.clear();
        interceptors.clear();
    }
}

/*
 * Keeps one process-wide map from a package type to the exports registered under it, and builds
 * fresh packages from those exports on demand. registPackage appends an export under its type, and
 * getPackages calls each export of that type in registration order. Both methods lock the
 * singleton.
 */
package com.dortefen.rn.common;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The package exports registered by the app, kept in registration order per package type. Several
 * exports may share one type, and all of them are kept.
 */
public class RNPackageContainer {
    private static final RNPackageContainer instance = new RNPackageContainer();

    private final Map<Class<?>, List<RNPackageExport<?>>> exports = new LinkedHashMap<>();

    public static RNPackageContainer getInstance() {
        return instance;
    }

    private RNPackageContainer() {
    }

    public synchronized <T> void registPackage(Class<T> type, RNPackageExport<T> export) {
        // Null arguments are dropped silently, so nothing is stored.
        if (type == null || export == null) {
            return;
        }
        List<RNPackageExport<?>> list = exports.get(type);
        if (list == null) {
            list = new ArrayList<>();
            exports.put(type, list);
        }
        list.add(export);
    }

    /**
     * A new package from every export registered under type.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> List<T> getPackages(Class<T> type) {
        // A type with no exports yields an empty list, never null.
        List<T> packages = new ArrayList<>();
        List<RNPackageExport<?>> list = exports.get(type);
        if (list != null) {
            for (RNPackageExport<?> export : list) {
                // The unchecked cast holds because registPackage only files an export under the
                // Class of its own type parameter.
                T reactPackage = ((RNPackageExport<T>) export).getPackage();
                // Exports that return null are skipped, so the list can be shorter than the number
                // of exports.
                if (reactPackage != null) {
                    packages.add(reactPackage);
                }
            }
        }
        return packages;
    }
}

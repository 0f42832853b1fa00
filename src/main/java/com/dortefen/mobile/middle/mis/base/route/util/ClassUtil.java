/*
 * Lists the top-level class names of a package and its subpackages. On an Android VM it reads the
 * dex entries of the installed APK and its splits. When that finds nothing, as under a host JVM,
 * it walks the class path of the available class loaders instead. Both paths skip names containing
 * "$" or "-". Results go into one HashSet, so duplicates from different sources collapse and no
 * order is kept. Failures are logged and skipped per source, so a partial result is returned
 * rather than an exception.
 */
package com.dortefen.mobile.middle.mis.base.route.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import java.io.File;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import dalvik.system.DexFile;

/**
 * 扫描某个包（含子包）下的类名，跳过内部类（名字含 "$"）。
 * 设备上读 APK 的 dex；普通 JVM（如 Robolectric）没有 dex，改为扫描 ClassLoader 的类路径
 * （file: 目录与 jar: 包）。
 */
public final class ClassUtil {

    private ClassUtil() {}

    public static Set<String> getFileNameByPackageName(Context context, String packageName) {
        Set<String> classNames = new HashSet<>();
        // A null or empty package name yields an empty set without any scanning.
        if (packageName == null || packageName.isEmpty()) {
            return classNames;
        }
        if (isDalvik()) {
            scanDex(context, packageName, classNames);
        }
        // The fallback also runs on a device when the dex scan found no class, for example when
        // the package is absent or DexFile failed.
        if (classNames.isEmpty()) {
            scanClassPath(context, packageName, classNames);
        }
        return classNames;
    }

    /**
     * ART 与 Dalvik 的 java.vm.name 都是 "Dalvik"；Robolectric 下是宿主 JVM 的名字。
     */
    private static boolean isDalvik() {
        String vmName = System.getProperty("java.vm.name");
        return vmName != null && vmName.toLowerCase().contains("dalvik");
    }

    @SuppressWarnings("deprecation")
    private static void scanDex(Context context, String packageName, Set<String> out) {
        if (context == null) {
            return;
        }
        List<String> paths = new ArrayList<>();
        try {
            ApplicationInfo info = context.getApplicationInfo();
            if (info.sourceDir != null) {
                paths.add(info.sourceDir);
            }
            // splitSourceDirs exists from API 21. Split APKs can hold classes too, so they are
            // scanned alongside the base APK.
            if (Build.VERSION.SDK_INT >= 21 && info.splitSourceDirs != null) {
                Collections.addAll(paths, info.splitSourceDirs);
            }
        } catch (Throwable t) {
            RLog.e("read application info failed", t);
            return;
        }

        // The trailing "." keeps package "a.b" from matching classes in "a.bc". Subpackages still
        // match, because "a.b.c.D" starts with "a.b.".
        String prefix = packageName + ".";
        for (String path : paths) {
            DexFile dexFile = null;
            try {
                dexFile = new DexFile(path);
                Enumeration<String> entries = dexFile.entries();
                while (entries.hasMoreElements()) {
                    String className = entries.nextElement();
                    if (className.startsWith(prefix) && className.indexOf('$') < 0
                        && className.indexOf('-') < 0) {
                        out.add(className);
                    }
                }
            } catch (Throwable t) {
                RLog.e("scan dex " + path + " failed", t);
            } finally {
                // Each DexFile is closed whether its scan ended normally or not. A failed path is
                // logged, and the next path is still scanned.
                if (dexFile != null) {
                    try {
                        dexFile.close();
                    } catch (Throwable ignore) {
                    }
                }
            }
        }
    }

    private static void scanClassPath(Context context, String packageName, Set<String> out) {
        String path = packageName.replace('.', '/');

        // The LinkedHashSet drops a class loader that appears twice, for example when the context
        // and the thread share one, and keeps the context's loader first.
        Set<ClassLoader> loaders = new LinkedHashSet<>();
        if (context != null && context.getClassLoader() != null) {
            loaders.add(context.getClassLoader());
        }
        if (Thread.currentThread().getContextClassLoader() != null) {
            loaders.add(Thread.currentThread().getContextClassLoader());
        }
        if (ClassUtil.class.getClassLoader() != null) {
            loaders.add(ClassUtil.class.getClassLoader());
        }

        Set<String> seen = new HashSet<>();
        for (ClassLoader loader : loaders) {
            Enumeration<URL> urls;
            try {
                urls = loader.getResources(path);
            } catch (Throwable t) {
                RLog.e("list resources of " + path + " failed", t);
                continue;
            }
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                // Different loaders often return the same directory or jar url, so seen makes sure
                // each is scanned only once.
                if (!seen.add(url.toString())) {
                    continue;
                }
                try {
                    // Only the file and jar protocols are read; any other url is passed over
                    // silently.
                    if ("file".equals(url.getProtocol())) {
                        scanDirectory(toFile(url), packageName, out);
                    } else if ("jar".equals(url.getProtocol())) {
                        scanJar(url, path, out);
                    }
                } catch (Throwable t) {
                    RLog.e("scan " + url + " failed", t);
                }
            }
        }
    }

    private static File toFile(URL url) throws Exception {
        try {
            // toURI fails on urls holding characters that are illegal in a URI, such as unescaped
            // spaces. The raw path is then percent-decoded instead.
            return new File(url.toURI());
        } catch (Exception e) {
            return new File(URLDecoder.decode(url.getPath(), "UTF-8"));
        }
    }

    private static void scanDirectory(File dir, String packageName, Set<String> out) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            if (file.isDirectory()) {
                // The package name grows with each directory level, so "c/D.class" under the root
                // of "a.b" becomes "a.b.c.D".
                scanDirectory(file, packageName + "." + name, out);
            } else if (isClassFile(name)) {
                out.add(packageName + "." + name.substring(0, name.length() - ".class".length()));
            }
        }
    }

    /**
     * 普通类文件；跳过内部类与 package-info / module-info。
     */
    private static boolean isClassFile(String name) {
        // The '-' test excludes package-info.class and module-info.class, since no Java class name
        // can contain that character.
        return name.endsWith(".class") && name.indexOf('$') < 0 && name.indexOf('-') < 0;
    }

    private static void scanJar(URL url, String path, Set<String> out) throws Exception {
        URLConnection connection = url.openConnection();
        if (!(connection instanceof JarURLConnection)) {
            return;
        }
        // With caching off, the connection opens a JarFile that is not taken from the shared
        // cache, so closing it in finally affects no other user of the url.
        connection.setUseCaches(false);
        JarFile jarFile = ((JarURLConnection) connection).getJarFile();
        try {
            String prefix = path + "/";
            Enumeration<JarEntry> entries = jarFile.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                // Jar entry names use "/" and carry the full path, so "a/b/C.class" becomes
                // "a.b.C". The prefix "a/b/" limits entries to the package and its subpackages.
                if (name.startsWith(prefix) && isClassFile(name)) {
                    out.add(name.substring(0, name.length() - ".class".length()).replace('/', '.'));
                }
            }
        } finally {
            jarFile.close();
        }
    }
}

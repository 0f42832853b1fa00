/*
 * Reports each stage of a bundle hot update as one action-log call, always with "rn_update", the
 * stage name and "-" as the first three arguments, plus a map of details. The stage names match
 * the keys RNPerformanceBean writes, such as getResource_start, bundle_end and excute_finish. The
 * methods are static and keep no state, so nothing here enforces their order. The preload flow
 * calls applyPreload, then getResourceStart, getResourceEnd, and, when a download follows,
 * bundleStart and bundleEnd.
 */
package com.dortefen.rn.performance;

import com.dortefen.rn.WubaRNManager;

import java.util.HashMap;

/***
 * rn热更新的性能指标
 */
public final class RNUpdateActionLog {

    /***
     * 预加载的热更
     * @param bundleId
     */
    public static void applyPreload(final String bundleId) {
        // The detail map is an anonymous HashMap subclass filled in its instance initializer. It
        // carries a serialVersionUID because HashMap is Serializable and the subclass inherits
        // that. Created in a static method, it holds only the captured final parameters and no
        // enclosing instance.
        WubaRNManager.getInstance().writeActionLog("rn_update", "apply_preload", "-",
                new HashMap<String, Object>() {
                    private static final long serialVersionUID = 7011872985580218632L;

                    {
                        // A null bundleId is stored as is, because HashMap accepts null values.
                        put("bundleid", bundleId);
                    }
                }
        );
    }

    /***
     * 模块初始化
     * @param mode
     * @param bundleId
     */
    public static void in(final String mode, final String bundleId) {
        // The mode passed in is written alongside the bundle id, as the other stage methods also
        // do.
        WubaRNManager.getInstance().writeActionLog("rn_update", "in", "-",
                new HashMap<String, Object>() {
                    private static final long serialVersionUID = -4652365414329113590L;

                    {
                        put("bundleid", bundleId);
                        put("mode", mode);
                    }
                }
        );
    }

    /***
     * 开始请求js的下载接口（资源包）
     * @param mode
     * @param bundleId
     * @param cacheVersion
     */
    public static void getResourceStart(final String mode, final String bundleId, final String cacheVersion) {
        WubaRNManager.getInstance().writeActionLog("rn_update", "getResource_start", "-",
                new HashMap<String, Object>() {
                    private static final long serialVersionUID = 274214009982160372L;

                    {
                        put("bundleid", bundleId);
                        put("mode", mode);
                        // cacheVersion is the locally cached version string, which the preload
                        // flow sets to "0" when no bundle file exists.
                        put("cacheVersion", cacheVersion);
                    }
                }
        );
    }

    /***
     * 请求js的下载接口（资源包）结束
     * @param mode              模式
     * @param bundleId          bundleId
     * @param cacheVersion      该bundleId的缓存版本
     * @param newVersion        该bundleId的最新版本
     * @param success           接口请求结果
     */
    public static void getResourceEnd(final String mode,
                                      final String bundleId,
                                      final String cacheVersion,
                                      final String newVersion,
                                      final boolean success) {
        // On a failed request the preload flow passes an empty newVersion and false, because no
        // server version is known.
        WubaRNManager.getInstance().writeActionLog("rn_update", "getResource_end", "-",
                new HashMap<String, Object>() {
                    private static final long serialVersionUID = -7573073335064347141L;

                    {
                        put("bundleid", bundleId);
                        put("mode", mode);
                        put("cacheVersion", cacheVersion);
                        put("newVersion", newVersion);
                        // The boolean is autoboxed to Boolean, since the map holds Object values.
                        put("success", success);
                    }
                }
        );
    }

    /***
     * rn bundle下载开始
     * @param mode              模式
     * @param bundleId          bundleId
     * @param version           版本
     */
    public static void bundleStart(final String mode, final String bundleId, final String version) {
        // version here is the version about to be downloaded, not the cached one.
        WubaRNManager.getInstance().writeActionLog("rn_update", "bundle_start", "-",
                new HashMap<String, Object>() {
                    private static final long serialVersionUID = 9130251700731489989L;

                    {
                        put("bundleid", bundleId);
                        put("mode", mode);
                        put("version", version);
                    }
                }
        );
    }

    /***
     * rn bundle下载结束
     * @param mode              模式
     * @param bundleId          bundleId
     * @param version           版本
     * @param success           下载的结果
     */
    public static void bundleEnd(final String mode,
                                 final String bundleId,
                                 final String version,
                                 final boolean success) {
        // bundle_end carries the same version as bundle_start plus the download result, so the two
        // events can be paired per bundle and version.
        WubaRNManager.getInstance().writeActionLog("rn_update", "bundle_end", "-",
                new HashMap<String, Object>() {
                    private static final long serialVersionUID = 6022214105267132551L;

                    {
                        put("bundleid", bundleId);
                        put("mode", mode);
                        put("version", version);
                        put("success", success);
                    }
                }
        );
    }

    /***
     * rn bundle完成
     * @param mode          模式
     * @param bundleId      bundleId
     * @param version       版本
     */
    public static void excuteFinish(final String mode, final String bundleId, final String version) {
        // The key is spelled excute_finish, matching the field and JSON key in RNPerformanceBean.
        WubaRNManager.getInstance().writeActionLog("rn_update", "excute_finish", "-",
                new HashMap<String, Object>() {
                    private static final long serialVersionUID = 5825146922372666659L;

                    {
                        put("bundleid", bundleId);
                        put("mode", mode);
                        put("version", version);
                    }
                }
        );
    }

    /***
     * rn bundle热更新
     * @param bundleId       bundleId
     */
    public static void applyUpdate(final String bundleId) {
        // Only the bundle id is recorded, with no mode or version.
        WubaRNManager.getInstance().writeActionLog("rn_update", "apply_update", "-",
                new HashMap<String, Object>() {
                    private static final long serialVersionUID = 8943610603461237807L;

                    {
                        put("bundleid", bundleId);
                    }
                }
        );
    }
}

/*
 * Holds the default MMKV instance, created on the first getInstance call. MMKV must already be
 * initialized by then.
 */
package com.valmevio.datastorageimpl.lib.utils;

import com.tencent.mmkv.MMKV;

public class MMKVHelper {

    /**
     * 初始化 MMKV 单例对象
     */
    private static class MMKVHolder {
        private static volatile MMKV mmkv = MMKV.defaultMMKV();
    }

    public static MMKV getInstance() {
        return MMKVHolder.mmkv;
    }
}

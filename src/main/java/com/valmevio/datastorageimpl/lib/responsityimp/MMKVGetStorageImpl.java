/*
 * Reads typed values from the default MMKV instance through MMKVHelper, returning the given
 * default when a key is absent.
 */
package com.valmevio.datastorageimpl.lib.responsityimp;

import com.valmevio.datastorageimpl.lib.services.IGetStorageValue;
import com.valmevio.datastorageimpl.lib.utils.MMKVHelper;

public class MMKVGetStorageImpl implements IGetStorageValue {

    @Override
    public String getString(String key, String defValue) {
        return MMKVHelper.getInstance().decodeString(key, defValue);
    }

    @Override
    public String getString(String key) {
        // With no default given, a missing key reads as the empty string.
        return MMKVHelper.getInstance().decodeString(key, "");
    }

    @Override
    public Boolean getBoolean(String key, Boolean defValue) {
        // The boxed default is unboxed for MMKV's primitive parameter, so a null defValue throws
        // NullPointerException. The same holds for getInteger and getLong.
        return MMKVHelper.getInstance().decodeBool(key, defValue);
    }

    @Override
    public Integer getInteger(String key, Integer defValue) {
        return MMKVHelper.getInstance().decodeInt(key, defValue);
    }

    @Override
    public Long getLong(String key, Long defValue) {
        return MMKVHelper.getInstance().decodeLong(key, defValue);
    }
}

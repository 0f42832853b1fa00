/*
 * Writes a single value into the default MMKV instance, choosing the encode overload by the
 * value's runtime type. A batch write stops at the first entry that fails.
 */
package com.valmevio.datastorageimpl.lib.responsityimp;

import com.valmevio.datastorageimpl.lib.services.ISetStorageValue;
import com.valmevio.datastorageimpl.lib.utils.MMKVHelper;

import java.util.Map;

public class MMKVSetStorageImpl implements ISetStorageValue {

    @Override
    public boolean put(String key, Object value) {

        // A null value, or any type other than the six checked below, matches no branch. It writes
        // nothing and returns false.
        boolean encoded = false;

        if (value instanceof Integer) {
            encoded = MMKVHelper.getInstance().encode(key, (Integer) value);
        } else if (value instanceof String) {
            encoded = MMKVHelper.getInstance().encode(key, (String) value);
        } else if (value instanceof Boolean) {
            encoded = MMKVHelper.getInstance().encode(key, (Boolean) value);
        } else if (value instanceof Float) {
            encoded = MMKVHelper.getInstance().encode(key, (Float) value);
        } else if (value instanceof Long) {
            encoded = MMKVHelper.getInstance().encode(key, (Long) value);
        } else if (value instanceof Double) {
            encoded = MMKVHelper.getInstance().encode(key, (Double) value);
        }

        return encoded;
    }

    @Override
    public boolean put(Map<String, Object> data) {
        // An empty map never enters the loop and returns true.
        boolean isCompletely = true;
        Object object;
        String name;
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            name = entry.getKey();
            object = entry.getValue();
            // Once an entry fails, the next iteration breaks, so later entries in iteration order
            // are not written. Entries written earlier stay stored. For example, with entries a=1,
            // b=null, c="x" in that order, a is written, b fails, and c is skipped, giving false.
            if (isCompletely) {
                isCompletely = put(name, object);
            } else {
                break;
            }
        }
        return isCompletely;
    }
}

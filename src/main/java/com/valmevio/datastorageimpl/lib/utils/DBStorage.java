/*
 * A single process-wide storage facade that forwards every get and put to two replaceable
 * delegates. Both delegates are backed by MMKV by default. Swapping a delegate through a setter
 * changes the behaviour for every caller of getInstance from then on.
 */
package com.valmevio.datastorageimpl.lib.utils;

import com.valmevio.datastorageimpl.lib.responsityimp.MMKVGetStorageImpl;
import com.valmevio.datastorageimpl.lib.responsityimp.MMKVSetStorageImpl;
import com.valmevio.datastorageimpl.lib.services.IGetStorageValue;
import com.valmevio.datastorageimpl.lib.services.ISetStorageValue;

import java.util.Map;

public class DBStorage implements IGetStorageValue, ISetStorageValue {

    /**
     * These defaults read and write the default MMKV instance through MMKVHelper.
     */
    private IGetStorageValue getStorageImpl = new MMKVGetStorageImpl();
    private ISetStorageValue setStorageImpl = new MMKVSetStorageImpl();

    /**
     * The constructor is private, so the only instance is the one held in DBStorageHolder.
     */
    private DBStorage() {
    }

    /**
     * 初始化 单例 持有对象内部类
     */
    private static class DBStorageHolder {
        /**
         * The JVM initializes the holder class on the first getInstance call, so exactly one
         * instance is created, and only when it is first needed.
         */
        private static DBStorage instance = new DBStorage();
    }

    /**
     * 设置可以用外部的 DB 数值获取接口
     */
    public void setGetStorageValue(IGetStorageValue getStorageValue) {
        // The argument is stored as given. After a null, every read through this facade throws
        // NullPointerException.
        getStorageImpl = getStorageValue;
    }

    /**
     * 设置可以用外部的 DB 数值构造接口
     */
    public void setSetStorageValue(ISetStorageValue setStorageValue) {
        // This works the same way as setGetStorageValue, but applies to both put overloads.
        setStorageImpl = setStorageValue;
    }

    @Override
    public String getString(String key, String defValue) {
        return getStorageImpl.getString(key, defValue);
    }

    @Override
    public String getString(String key) {
        // The fallback for a missing key comes from the delegate. The default MMKV delegate
        // returns the empty string.
        return getStorageImpl.getString(key);
    }

    @Override
    public Boolean getBoolean(String key, Boolean defValue) {
        return getStorageImpl.getBoolean(key, defValue);
    }

    @Override
    public Integer getInteger(String key, Integer defValue) {
        return getStorageImpl.getInteger(key, defValue);
    }

    @Override
    public Long getLong(String key, Long defValue) {
        return getStorageImpl.getLong(key, defValue);
    }

    @Override
    public boolean put(String key, Object value) {
        return setStorageImpl.put(key, value);
    }

    @Override
    public boolean put(Map<String, Object> data) {
        return setStorageImpl.put(data);
    }

    public static DBStorage getInstance() {
        return DBStorageHolder.instance;
    }

}

/*
 * Accumulates everything one HTTP call needs through chained setters that each return this: url,
 * method, timeout, retries, headers, form params, a parser, a progress listener, multipart parts
 * and download settings. Getters expose these values to the code that runs the request. Headers
 * and params are created lazily, so their getters return null until something is added. File and
 * byte parts are collected as RxFormItem entries and switch the request to multipart.
 */
package com.dortefen.commoncode.network.rx;

import android.text.TextUtils;

import com.dortefen.commoncode.network.rx.parser.RxParser;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RxRequest<T> {
    // 基础参数。
    private String url;
    private String encodeUrl;
    private int method = 0;
    private long timeout = 0;
    private int retryTimes = 0;
    private Map<String, String> headers;
    private Map<String, String> params;
    private RxParser<T> parser;
    private RxCountListener countListener;
    private Object tag;

    // 缓存相关。
    public String responseCachePath;

    // POST MULTIPART 上传文件。
    private boolean isMultipart = false;
    private List<RxFormItem> fileParts;

    // 下载相关
    private int redirectTimes = 3;
    private File downloadFile;
    private File downloadDir;
    private boolean continuinglyTransferring = false;
    private File rawFile;

    public RxRequest<T> setUrl(String url) {
        this.url = url;
        return this;
    }

    public RxRequest<T> setMethod(int method) {
        this.method = method;
        return this;
    }

    public RxRequest<T> setTimeout(long timeOutMillis) {
        this.timeout = timeOutMillis;
        return this;
    }

    public RxRequest<T> setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
        return this;
    }

    /**
     * Passing true changes nothing and does not remove an earlier false; passing false stores the
     * header Custom_FollowRedirect=false.
     */
    public RxRequest<T> followRedirects(boolean isFollow) {
        if (isFollow) return this;
        if (headers == null) {
            headers = new HashMap<>();
        }
        headers.put("Custom_FollowRedirect", "false");
        return this;
    }

    /**
     * Headers and params are stored in HashMaps, so a repeated key overwrites the earlier value
     * and iteration order is not insertion order.
     */
    public RxRequest<T> addHeader(String key, String value) {
        if (headers == null) {
            headers = new HashMap<>();
        }
        headers.put(key, value);
        return this;
    }

    public RxRequest<T> addParam(String key, String value) {
        if (params == null) {
            params = new HashMap<>();
        }
        params.put(key, value);
        return this;
    }

    /**
     * The map is created even when paramMap is null, so getParams then returns an empty map
     * instead of null.
     */
    public RxRequest<T> addParamMap(Map<String, String> paramMap) {
        if (params == null) {
            params = new HashMap<>();
        }
        if (paramMap != null) {
            params.putAll(paramMap);
        }
        return this;
    }

    public RxRequest<T> setParser(RxParser<T> parser) {
        this.parser = parser;
        return this;
    }

    public RxRequest<T> setRxCountListener(RxCountListener countListener) {
        this.countListener = countListener;
        return this;
    }

    public RxRequest<T> setResponseCachePath(String responseCachePath) {
        this.responseCachePath = responseCachePath;
        return this;
    }

    /**
     * new File throws NullPointerException for a null path; the same holds for setDownloadDir.
     */
    public RxRequest<T> setDownloadFile(String downloadFile) {
        this.downloadFile = new File(downloadFile);
        return this;
    }

    public RxRequest<T> setDownloadDir(String downloadDir) {
        this.downloadDir = new File(downloadDir);
        return this;
    }

    public RxRequest<T> setContinuinglyTransferring(boolean continuinglyTransferring) {
        this.continuinglyTransferring = continuinglyTransferring;
        return this;
    }

    public RxRequest<T> setRedirectTimes(int redirectTimes) {
        this.redirectTimes = redirectTimes;
        return this;
    }

    /**
     * Once any file or byte part has been added, turning multipart off throws; turning it on is
     * always allowed.
     */
    public RxRequest<T> setIsMultipart(boolean isMultipart) {
        if (fileParts != null && !isMultipart) {
            throw new RuntimeException("上传文件必须为multipart方式...");
        }

        this.isMultipart = isMultipart;
        return this;
    }

    public RxRequest<T> addFile(String formName, String fileName, File f, String type) {
        addFormItem(new RxFormItem(formName, fileName, f, type));
        return this;
    }

    public RxRequest<T> addFile(String formName, File file, String type) {
        addFormItem(new RxFormItem(formName, file, type));
        return this;
    }

    public RxRequest<T> addFile(String formName, File file) {
        addFormItem(new RxFormItem(formName, file));
        return this;
    }

    /**
     * The raw file is kept apart from fileParts and does not change isMultipart.
     */
    public RxRequest<T> addRawFile(File file) {
        this.rawFile = file;
        return this;
    }

    public RxRequest<T> addBytes(String formName, String fileName, byte[] data, String type) {
        addFormItem(new RxFormItem(formName, fileName, data, type));
        return this;
    }

    public RxRequest<T> addBytes(String formName, String fileName, byte[] data) {
        addFormItem(new RxFormItem(formName, fileName, data));
        return this;
    }

    /**
     * Each added part also sets isMultipart, so adding a part after setIsMultipart(false) switches
     * multipart back on.
     */
    private void addFormItem(RxFormItem item) {
        if (fileParts == null) {
            fileParts = new ArrayList<>();
        }
        fileParts.add(item);
        this.isMultipart = true;
    }

    public int getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public long getTimeout() {
        return timeout;
    }

    public int getRetryTimes() {
        return retryTimes;
    }

    /**
     * Both map getters remove blank-key entries from the stored map itself, not from a copy,
     * before returning it.
     */
    public Map<String, String> getHeaders() {
        return stripNulls(headers);
    }

    public Map<String, String> getParams() {
        return stripNulls(params);
    }

    public RxParser<T> getParser() {
        return parser;
    }

    public RxCountListener getCountListener() {
        return countListener;
    }

    public String getResponseCachePath() {
        return responseCachePath;
    }

    public boolean isMultipart() {
        return isMultipart;
    }

    /**
     * Null until a file or byte part is added.
     */
    public List<RxFormItem> getFileParts() {
        return fileParts;
    }

    public int getRedirectTimes() {
        return redirectTimes;
    }

    public File getDownloadFile() {
        return downloadFile;
    }

    public File getDownloadDir() {
        return downloadDir;
    }

    public boolean isContinuinglyTransferring() {
        return continuinglyTransferring;
    }

    public File getRawFile() {
        return rawFile;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * Removes entries whose key is null or empty and leaves values untouched, so {""=x, a=null}
     * becomes {a=null}; a null or empty map is returned as it is.
     */
    private Map<String, String> stripNulls(Map<String, String> map) {
        if (map == null || map.isEmpty())
            return map;

        Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next().getKey();
            if (TextUtils.isEmpty(key)) {
                iterator.remove();
            }
        }
        return map;
    }

    /**
     * Kept separately from url; nothing in this class fills it, so it stays null until
     * setEncodeUrl is called.
     */
    public String getEncodeUrl() {
        return encodeUrl;
    }

    public void setEncodeUrl(String encodeUrl) {
        this.encodeUrl = encodeUrl;
    }
}

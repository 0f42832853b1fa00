/*
 * Carries the details of one oversized or failed allocation: the request url and params, the bytes
 * asked for, the free heap and the size limit. ResponseSizeChecker fills it in, and json() renders
 * it as a string for the report callback.
 */
package com.dortefen.commoncode.network.monitor;

import java.util.Map;

/**
 * 记录日志
 */
public class ReportLog {
    public String url;
    public long bytesToAllocate;
    public long bytesAvailable;
    public long sizeLimit;
    public Map<String, String> params;

    ReportLog(String url) {
        this.url = url;
    }

    protected void setMemorySizes(long bytesToAllocate, long bytesAvailable) {
        this.bytesToAllocate = bytesToAllocate;
        this.bytesAvailable = bytesAvailable;
    }

    /**
     * Each number is parsed on its own, so a failed parse is printed and leaves that field at its
     * earlier value while the other can still be set.
     */
    protected void parseSizes(String strAllocate, String strAvailable) {
        try { bytesToAllocate = Long.parseLong(strAllocate); } catch (Throwable e) {
            e.printStackTrace();
        }
        try { bytesAvailable = Long.parseLong(strAvailable); } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    /**
     * Joins entries as key=value pairs separated by &, in the map's iteration order; for example
     * {a=1, b=2} can give a=1&b=2. Null or empty params give an empty string.
     */
    private String buildParamsString() {
        if (params == null || params.size() == 0) return "";
        StringBuilder sb = new StringBuilder();
        boolean isFirst = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (!isFirst) sb.append("&");
            sb.append(entry.getKey()).append("=").append(entry.getValue());
            isFirst = false;
        }
        return sb.toString();
    }

    public String json() {
        return "{"
                + "\"bytes2Allocate\":" + bytesToAllocate + ","
                + "\"bytesAvailable\":" + bytesAvailable + ","
                + "\"sizeLimit\":" + sizeLimit + ","
                + "\"url\":\"" + url + "\","
                + "\"params\":\"" + buildParamsString()
                + "\"}";
    }
}

/*
 * Holds the timestamps of one bundle load and turns them into a JSON report. toJson first fills in
 * download times that were never set and writes the adjusted values back into the fields before
 * serialising them. As a result, toString called after toJson shows the adjusted values, not the
 * raw ones.
 */
package com.dortefen.rn.performance;

import com.dortefen.rn.common.log.WubaRNLogger;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * RN bundle下载性能指标
 */
public final class RNPerformanceBean {
    public String updateMode;                 //页面加载模式
    public long enterTime;                 //进入时间
    public long fetchResourceStartTime;
    public long fetchResourceEndTime;
    public long downloadBundleStartTime;
    public long downloadBundleEndTime;
    public long loadBundleStartTime;
    public long excuteFinish;           //执行结束时间

    /***
     * json化
     * @return json字符串，异常时为空字符串
     */
    public String toJson() {
        // Starting from an empty string means a JSONException returns "" instead of partial JSON.
        String json = "";
        try {
            //异步加载直接赋值
            if(updateMode.equals("async")) {
                // In async mode every fetch and download stamp collapses to enterTime, so those
                // phases report zero duration.
                fetchResourceStartTime = enterTime;
                fetchResourceEndTime = enterTime;
                downloadBundleStartTime = enterTime;
                downloadBundleEndTime = enterTime;
            } else {
                // Zero means no download time was recorded, and falling back to
                // fetchResourceEndTime makes the download span empty; for example,
                // fetchResourceEndTime 1200 with both download fields 0 gives bundle_start and
                // bundle_end of 1200.
                downloadBundleStartTime = downloadBundleStartTime == 0 ? fetchResourceEndTime : downloadBundleStartTime;
                downloadBundleEndTime = downloadBundleEndTime == 0 ? fetchResourceEndTime : downloadBundleEndTime;
            }
            JSONObject jsonObject = new JSONObject()
                    .put("mode", updateMode)
                    .put("in", enterTime)
                    .put("getResource_start", fetchResourceStartTime)
                    .put("getResource_end", fetchResourceEndTime)
                    .put("bundle_start", downloadBundleStartTime)
                    .put("bundle_end", downloadBundleEndTime)
                    .put("excute_finish", excuteFinish);
            json = jsonObject.toString();
        } catch (JSONException e) {
            WubaRNLogger.e(e);
        }
        return json;
    }

    @Override
    public String toString() {
        return "RNPerformance{" +
                "mode='" + updateMode + '\'' +
                ", in=" + enterTime +
                ", getResourceStart=" + fetchResourceStartTime +
                ", getResourceEnd=" + fetchResourceEndTime +
                ", downloadBundleStartTime=" + downloadBundleStartTime +
                ", downloadBundleEndTime=" + downloadBundleEndTime +
                ", excuteFinish=" + excuteFinish +
                '}';
    }
}

package com.dortefen.rn.performance;

import com.dortefen.rn.common.log.WubaRNLogger;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * RN bundle下载性能指标
 */
public final class RNPerformanceBean {
    public String mode;                 //页面加载模式
    public long inTime;                 //进入时间
    public long resourceStart;
    public long resourceEnd;
    public long bundleStart;
    public long bundleEnd;
    public long excuteFinish;           //执行结束时间

    /***
     * json化
     * @return json字符串，异常时为空字符串
     */
    public String toJson() {
        String json = "";
        try {
            //异步加载直接赋值
            if(mode.equals("async")) {
                resourceStart = inTime;
                resourceEnd = inTime;
                bundleStart = inTime;
                bundleEnd = inTime;
            } else {
                bundleStart = bundleStart == 0 ? resourceEnd : bundleStart;
                bundleEnd = bundleEnd == 0 ? resourceEnd : bundleEnd;
            }
            JSONObject jsonObject = new JSONObject()
                    .put("mode", mode)
                    .put("in", inTime)
                    .put("getResource_start", resourceStart)
                    .put("getResource_end", resourceEnd)
                    .put("bundle_start", bundleStart)
                    .put("bundle_end", bundleEnd)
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
                "mode='" + mode + '\'' +
                ", in=" + inTime +
                ", getResourceStart=" + resourceStart +
                ", getResourceEnd=" + resourceEnd +
                ", bundleStart=" + bundleStart +
                ", bundleEnd=" + bundleEnd +
                ", excuteFinish=" + excuteFinish +
                '}';
    }
}

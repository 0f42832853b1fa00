/*
 * Pairs each live or replay outcome with the numeric code and message that the service providers
 * put in their callback maps.
 */
package com.valmevio.liveimpl.lib.model;

/**
 * @Description: 直播返回的错误码
 */
public enum LivePlayErrorCode {

    /**
     * Codes run consecutively from 1000 to 1008, and successes such as 1000 and 1002 share this
     * type with failures.
     */
    LOGIN_SUCCESS(1000, "登录成功"),
    LOGIN_FAIL(1001, "登录失败"),
    VIDEO_REQUEST_SUCCESS(1002, "视频请求成功"),
    VIDEO_REQUEST_FAIL(1003, "视频请求失败"),
    VIDEO_LIVE_INIT(1004, "视频直播未开始"),
    GET_OUT_USER(1005, "被主播踢出房间"),
    ANCHOR_STOP_PUSH_STREAM(1006, "主播停止推流"),
    LIVE_FINISH(1007, "直播结束"),
    REPLAY_FINISH(1008, "回放结束");

    private int code;

    private String msg;


    LivePlayErrorCode(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

}

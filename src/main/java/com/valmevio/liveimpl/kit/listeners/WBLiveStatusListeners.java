/*
 * Callback contract through which a live engine reports room login, start and stop results, stream
 * end, errors and being kicked out.
 */
package com.valmevio.liveimpl.kit.listeners;

/**
 * @Description: 直播状态监听接口
 */
public interface WBLiveStatusListeners {

    /**
     * 登录直播房间成功
     */
    void startSuccess();

    /**
     * 直播准备好开始
     */
    void liveReadyStart();

    void startLiveFail();

    void stopSuccess();

    void stopLiveFail();

    /**
     * 直播结束
     */
    void liveTerminal();

    /**
     * 异常
     */
    void exception();


    /**
     * 被踢出房间
     */
    void kickOut();
}

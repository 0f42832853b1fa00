package com.valmevio.liveimpl.kit.interfaces;

import android.content.Context;

import com.valmevio.liveimpl.kit.listeners.WBLiveStatusListeners;
import com.valmevio.liveimpl.lib.model.LivePlayModel;
import com.valmevio.liveimpl.lib.model.LiveReplayModel;

/**
 * @Description: 直播引擎提供接口
 */
public interface ILiveEngine {

    /**
     * 设置直播通知监听器
     * @param listener
     */
    void setLiveStatusListener(WBLiveStatusListeners listener);

    /**
     * 利用DW SDK 播放直播
     * @param context
     * @param model 直播数据模型
     */
    void startLive(Context context, LivePlayModel model);

    /**
     * LivePlayServiceProvider forwards the player activity's result code here when it returns to
     * request code 3005.
     */
    void liveProcess(int resultCode);

    /**
     * 利用DW SDK 播放回放
     * @param context
     * @param model
     */
    void playReplyVideo(Context context, LiveReplayModel model);

    void stopLive(Context context);

    /**
     * LivePlayServiceProvider calls this when the live ends.
     */
    void releaseResource();

}

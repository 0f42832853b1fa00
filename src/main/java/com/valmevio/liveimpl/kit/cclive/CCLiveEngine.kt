/*
 * Connects live and replay playback to the CC live SDK by turning app models into SDK login
 * requests and passing the outcomes to one registered status listener. startLive and
 * playReplyVideo each build login info, register an anonymous login callback with the SDK
 * singleton and then start the login. Those callback results, and the status codes given to
 * liveProcess, are forwarded through the listener field. Call setLiveStatusListener before any
 * result arrives: every forward uses a safe call, so events are silently dropped while the
 * listener is null, as it is again after releaseResource.
 */
package com.valmevio.liveimpl.kit.cclive

import android.content.Context

import com.bokecc.sdk.mobile.live.DWLive
import com.bokecc.sdk.mobile.live.DWLiveLoginListener
import com.bokecc.sdk.mobile.live.Exception.DWLiveException
import com.bokecc.sdk.mobile.live.pojo.LoginInfo
import com.bokecc.sdk.mobile.live.pojo.PublishInfo
import com.bokecc.sdk.mobile.live.pojo.RoomInfo
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo
import com.bokecc.sdk.mobile.live.pojo.Viewer
import com.bokecc.sdk.mobile.live.replay.DWLiveReplay
import com.bokecc.sdk.mobile.live.replay.DWLiveReplayLoginListener
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayLoginInfo
import com.valmevio.liveimpl.kit.interfaces.ILiveEngine
import com.valmevio.liveimpl.kit.listeners.WBLiveStatusListeners
import com.valmevio.liveimpl.lib.model.LivePlayModel
import com.valmevio.liveimpl.lib.model.LiveReplayModel

/**
 * CC 直播引擎
 */
class CCLiveEngine : ILiveEngine {

    /**
     * Shared by every SDK callback and by liveProcess. It is read when a callback fires, not when
     * login starts, so a listener set after startLive but before login finishes still gets the
     * result.
     */
    private var listener: WBLiveStatusListeners? = null

    override fun startLive(context: Context, livePlayModel: LivePlayModel) {

        // The parameters and callback are registered before startLogin below, so the login call
        // runs with this room and viewer data.
        val loginInfo = buildLoginInfo(livePlayModel)
        // 设置直播登录参数
        DWLive.getInstance().setDWLiveLoginParams(object : DWLiveLoginListener {

            // 登录成功回调
            override fun onLogin(templateInfo: TemplateInfo?, viewer: Viewer?, roomInfo: RoomInfo?, publishInfo: PublishInfo?) {
                // Only the success signal is passed on; the template, viewer, room and publish
                // info from the SDK are not handed to the listener.
                listener?.startSuccess()
            }

            // 登录异常回调
            override fun onException(e: DWLiveException?) {
                listener?.exception()
            }
        }, loginInfo)
        // 直播登录
        DWLive.getInstance().startLogin()
    }


    override fun playReplyVideo(context: Context, liveReplayModel: LiveReplayModel) {

        // Replay login reports through the same startSuccess and exception events as live login,
        // so the listener cannot tell which kind of session produced them.
        val loginInfo = buildReplayLoginInfo(liveReplayModel)
        // 设置登录参数
        DWLiveReplay.getInstance().setLoginParams(object : DWLiveReplayLoginListener {

            // 登录成功回调
            override fun onLogin(templateInfo: TemplateInfo?, viewer: com.bokecc.sdk.mobile.live.replay.pojo.Viewer?) {
                listener?.startSuccess()
            }

            // 登录异常回调
            override fun onException(e: DWLiveException?) {
                listener?.exception()
            }

        }, loginInfo)

        // 回放登录
        DWLiveReplay.getInstance().startLogin()
    }

    override fun stopLive(context: Context) {
    }

    /**
     * 实时处理business的响应事件
     */
    override fun liveProcess(code: Int) {
        // Each of the three listed codes maps to one listener event; any other code falls through
        // with no effect.
        when (code) {
            0x9c41 -> {
                listener?.kickOut()
            }
            0x9c43 -> {
                listener?.liveTerminal()
            }
            0x9c44 -> {
                listener?.liveReadyStart()
            }
        }
    }

    override fun releaseResource() {

        // Clearing the listener turns later SDK callbacks and liveProcess calls into no-ops.
        if (listener != null) listener = null

    }

    override fun setLiveStatusListener(wbLiveStatusListeners: WBLiveStatusListeners) {
        this.listener = wbLiveStatusListeners
    }

    /**
     * Copies the play model field by field into a fresh LoginInfo; the session key and secret are
     * placed in the SDK's custom viewer UA and info fields.
     */
    private fun buildLoginInfo(model: LivePlayModel): LoginInfo {
        val loginInfo = LoginInfo()
        // 房间号
        loginInfo.roomId = model.roomId
        // 用户id
        loginInfo.userId = model.userId
        // 用户名字
        loginInfo.viewerName = model.viewerName
        // 用户token
        loginInfo.viewerToken = model.viewerToken
        // 讨论组id
        loginInfo.groupId = model.groupId
        loginInfo.viewerCustomUa = model.sessionKey
        loginInfo.viewerCustomInfo = model.sessionSecret
        return loginInfo
    }

    private fun buildReplayLoginInfo(model: LiveReplayModel) : ReplayLoginInfo {
        val loginInfo = ReplayLoginInfo()
        // 房间号
        loginInfo.roomId = model.roomId
        // 用户id
        loginInfo.userId = model.userId
        // 用户名字
        loginInfo.viewerName = model.viewerName
        // 用户token
        loginInfo.viewerToken = model.viewerToken
        // 讨论组id
        loginInfo.groupId = model.groupId
        // 回放id
        loginInfo.recordId = model.recordId
        loginInfo.viewerToken = model.viewerToken
        return loginInfo
    }

}

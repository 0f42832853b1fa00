package com.bokecc.sdk.mobile.live;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.LoginInfo;
import com.bokecc.sdk.mobile.live.pojo.Marquee;
import com.bokecc.sdk.mobile.live.pojo.PublishInfo;
import com.bokecc.sdk.mobile.live.pojo.RoomInfo;
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo;
import com.bokecc.sdk.mobile.live.pojo.Viewer;

/**
 * Stand-in for the CC (bokecc) live SDK's live room; no live-streaming service is reached.
 * startLogin checks the login info it was given (room id, user id and viewer name must be set)
 * and answers on the main thread: onLogin with a Viewer built from that info, or onException.
 * Room events (kick-out, stream end) come only from a live server, so here they never fire on
 * their own; they go to the listener given to setDWLivePlayParams.
 */
public class DWLive {

    private static final DWLive INSTANCE = new DWLive();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private DWLiveLoginListener loginListener;
    private LoginInfo loginInfo;
    private Viewer viewer;
    private DWLiveListener liveListener;

    public static DWLive getInstance() {
        return INSTANCE;
    }

    public void setDWLiveLoginParams(DWLiveLoginListener listener, LoginInfo info) {
        loginListener = listener;
        loginInfo = info;
    }

    public void startLogin() {
        final DWLiveLoginListener listener = loginListener;
        final LoginInfo info = loginInfo;
        if (listener == null) {
            return;
        }
        if (info == null || TextUtils.isEmpty(info.getRoomId()) || TextUtils.isEmpty(info.getUserId())
                || TextUtils.isEmpty(info.getViewerName())) {
            mainHandler.post(() -> listener.onException(new DWLiveException("登录信息不完整")));
            return;
        }
        viewer = new Viewer(info.getUserId(), info.getViewerName(), info.getGroupId(),
                new Marquee(info.getViewerName()));
        final Viewer loggedIn = viewer;
        mainHandler.post(() -> listener.onLogin(new TemplateInfo(), loggedIn, new RoomInfo(info.getRoomId()), new PublishInfo()));
    }

    /** The viewer of the last successful login, or null. */
    public Viewer getViewer() {
        return viewer;
    }

    /** Sets who hears the room's events while a live is played. */
    public void setDWLivePlayParams(DWLiveListener listener, Context context) {
        liveListener = listener;
    }

    /** Who hears the room's events now; a live server would call it, here only a test does. */
    public DWLiveListener getDWLiveListener() {
        return liveListener;
    }
}

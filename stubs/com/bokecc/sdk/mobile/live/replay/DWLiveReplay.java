package com.bokecc.sdk.mobile.live.replay;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.Marquee;
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayLoginInfo;
import com.bokecc.sdk.mobile.live.replay.pojo.Viewer;

/**
 * Stand-in for the CC (bokecc) live SDK's replay room; no live-streaming service is reached.
 * startLogin checks the login info it was given (room id, user id, viewer name and record id must
 * be set) and answers on the main thread: onLogin with a Viewer built from that info, or
 * onException.
 */
public class DWLiveReplay {

    private static final DWLiveReplay INSTANCE = new DWLiveReplay();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private DWLiveReplayLoginListener loginListener;
    private ReplayLoginInfo loginInfo;
    private Viewer viewer;

    public static DWLiveReplay getInstance() {
        return INSTANCE;
    }

    public void setLoginParams(DWLiveReplayLoginListener listener, ReplayLoginInfo info) {
        loginListener = listener;
        loginInfo = info;
    }

    public void startLogin() {
        final DWLiveReplayLoginListener listener = loginListener;
        final ReplayLoginInfo info = loginInfo;
        if (listener == null) {
            return;
        }
        if (info == null || TextUtils.isEmpty(info.getRoomId()) || TextUtils.isEmpty(info.getUserId())
                || TextUtils.isEmpty(info.getViewerName()) || TextUtils.isEmpty(info.getRecordId())) {
            mainHandler.post(() -> listener.onException(new DWLiveException("登录信息不完整")));
            return;
        }
        viewer = new Viewer(info.getUserId(), info.getViewerName(), new Marquee(info.getViewerName()));
        final Viewer loggedIn = viewer;
        mainHandler.post(() -> listener.onLogin(new TemplateInfo(), loggedIn));
    }

    /** The viewer of the last successful login, or null. */
    public Viewer getViewer() {
        return viewer;
    }
}

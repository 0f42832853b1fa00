package com.bokecc.sdk.mobile.live.replay;

import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo;
import com.bokecc.sdk.mobile.live.replay.pojo.Viewer;

/** Stand-in for the CC (bokecc) live SDK's replay login listener. */
public interface DWLiveReplayLoginListener {

    void onLogin(TemplateInfo templateInfo, Viewer viewer);

    void onException(DWLiveException e);
}

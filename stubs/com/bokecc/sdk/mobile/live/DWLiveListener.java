package com.bokecc.sdk.mobile.live;

/** Stand-in for the CC (bokecc) live SDK's room listener: only the room events the app uses. */
public interface DWLiveListener {

    /** The viewer was removed from the room. */
    void onKickOut();

    /** The live stream ended. */
    void onStreamEnd(boolean isNormal);
}

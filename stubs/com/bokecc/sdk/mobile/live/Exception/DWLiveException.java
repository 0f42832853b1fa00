package com.bokecc.sdk.mobile.live.Exception;

/** Stand-in for the CC (bokecc) live SDK's error type. */
public class DWLiveException extends java.lang.Exception {

    public DWLiveException(String message) {
        super(message);
    }
}

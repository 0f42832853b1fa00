/*
 * Holds a scan result string together with a Context. Both fields are stored as passed, can be
 * replaced through setters and are not checked for null.
 */
package com.valmevio.scanapi.cube.interfaces.entity;

import android.content.Context;

public class QRCodeMessage {
    private String result;
    private Context mContext;

    public QRCodeMessage(String result, Context context) {
        this.result = result;
        this.mContext = context;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context context) {
        this.mContext = context;
    }
}

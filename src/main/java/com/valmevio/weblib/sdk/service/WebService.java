/*
 * Implemented by services WebServiceFactory returns by key; execute gets context, parameter string
 * and config.
 */
package com.valmevio.weblib.sdk.service;

import android.content.Context;

import com.valmevio.weblib.webview.commonconfig.DefaultConfig;

public interface WebService {

    void execute(Context context, String param,DefaultConfig config);

}

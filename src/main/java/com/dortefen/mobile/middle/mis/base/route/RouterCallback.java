/*
 * Receives the final status together with the uri and a readable message.
 */
package com.dortefen.mobile.middle.mis.base.route;

import android.net.Uri;

/**
 * 路由结果回调，由 RouteRequest 携带。
 */
public interface RouterCallback {

    void callback(RouteStatus status, Uri uri, String message);
}

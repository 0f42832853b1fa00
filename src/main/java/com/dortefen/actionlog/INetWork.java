/*
 * Uploads go through an app-supplied sender given the URL, headers and body.
 */
package com.dortefen.actionlog;

import java.util.Map;

/**
 * Sends one batch of action log lines; true when the server took it.
 */
public interface INetWork {
    boolean upload(String url, Map<String, String> headers, String body);
}

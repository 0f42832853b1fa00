/*
 * Supplies a header name-to-value map for action log uploads.
 */
package com.dortefen.actionlog;

import java.util.Map;

/**
 * The headers the action log uploads carry.
 */
public interface IHeaderInfo {
    Map<String, String> getHeaders();
}

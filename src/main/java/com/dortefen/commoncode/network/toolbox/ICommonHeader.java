/*
 * Callers supply header maps per URL through get. Implementations decide what goes in them.
 */
package com.dortefen.commoncode.network.toolbox;

import java.util.Map;

/**
 * The headers every request to url carries.
 */
public interface ICommonHeader {
    Map<String, String> get(String url);
}

/*
 * Callback with two replies: onContinue, or onIntercept carrying permission names.
 */
package com.dortefen.dynamic.permission.interceptor;

public interface InterceptorCallback {

    void onContinue();

    void onIntercept(String[] permissions);
}

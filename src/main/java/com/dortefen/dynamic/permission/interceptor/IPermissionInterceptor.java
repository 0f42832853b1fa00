/*
 * Single-method hook that is handed a context, permission names, a group name and a callback to
 * answer through.
 */
package com.dortefen.dynamic.permission.interceptor;

import android.content.Context;

public interface IPermissionInterceptor {

    void onIntercept(Context context, String[] permissions, String groupName, InterceptorCallback callback);
}

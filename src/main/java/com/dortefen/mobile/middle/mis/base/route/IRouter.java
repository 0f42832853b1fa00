/*
 * Fluent routing contract. build starts from a Uri or a RouteRequest. The configuration methods
 * each return an IRouter, so extras, animation, flags, callback and interceptors chain together.
 * navigation, getFragment, getProvider or a go overload ends the chain.
 */
package com.dortefen.mobile.middle.mis.base.route;

import android.app.Fragment;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;

import java.util.List;

public interface IRouter {

    IRouter build(Uri uri);

    IRouter build(RouteRequest request);

    IRouter anim(int enterAnim, int exitAnim);

    IRouter with(PersistableBundle bundle);

    IRouter with(String key, Object value);

    IRouter with(Bundle bundle);

    IRouter requestCode(int requestCode);

    IRouter setAction(String action);

    IRouter setType(String type);

    IRouter callback(RouterCallback navigationCallback);

    IRouter addDumpInterceptors(List<Object> dumpInterceptors);

    IRouter setFlags(int flags);

    IRouter greenChannel();

    <T> T navigation(Context context);

    Object getFragment(Object o);

    <T> T getProvider(Object o);

    /**
     * The go overloads accept platform Fragments, androidx Fragments or a Context, each with or
     * without a RouterCallback.
     */
    void go(Fragment fragment, RouterCallback callback);

    void go(androidx.fragment.app.Fragment fragment, RouterCallback callback);

    void go(androidx.fragment.app.Fragment fragment);

    void go(Fragment fragment);

    void go(Context context);

    void go(Context context, RouterCallback callback);

}

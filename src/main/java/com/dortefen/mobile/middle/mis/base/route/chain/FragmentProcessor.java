/*
 * Ends a fragment route by instantiating the class FragmentValidator stored on the chain and
 * returning it as the SUCCED result. It never calls proceed, so no later link is reached.
 * Arguments come from IntentProcessor.buildExtras, so query parameters and extras merge exactly as
 * they do for an Intent.
 */
package com.dortefen.mobile.middle.mis.base.route.chain;

import android.app.Fragment;
import android.os.Bundle;

import com.dortefen.mobile.middle.mis.base.route.RouteResponse;
import com.dortefen.mobile.middle.mis.base.route.RouteStatus;
import com.dortefen.mobile.middle.mis.base.route.RouterInterceptor;

import java.lang.reflect.Constructor;

/**
 * 用无参构造创建目标 Fragment，arguments 为 query 参数加 extras。
 */
public class FragmentProcessor implements RouterInterceptor {

    @Override
    public RouteResponse intercept(Chain chain) {
        Class<?> target = chain.getTargetClass();
        // A null target means no validator set one, so the result is NOT_FOUND rather than a
        // crash.
        if (target == null) {
            return RouteResponse.assemble(RouteStatus.NOT_FOUND,
                "no fragment found for " + chain.getRequest().getUri());
        }
        Object fragment;
        try {
            Constructor<?> constructor = target.getDeclaredConstructor();
            // setAccessible lets a private no-argument constructor work. A class with only
            // constructors that take arguments throws NoSuchMethodException here and ends as
            // FAILED.
            constructor.setAccessible(true);
            fragment = constructor.newInstance();
        } catch (Exception | LinkageError e) {
            return RouteResponse.assemble(RouteStatus.FAILED,
                "can not create " + target.getName() + ": " + e);
        }

        Bundle arguments = IntentProcessor.buildExtras(chain.getRequest());
        // An instance of any other type still succeeds, just without arguments.
        if (fragment instanceof Fragment) {
            ((Fragment) fragment).setArguments(arguments);
        } else if (fragment instanceof androidx.fragment.app.Fragment) {
            ((androidx.fragment.app.Fragment) fragment).setArguments(arguments);
        }

        RouteResponse response = RouteResponse.assemble(RouteStatus.SUCCED, "success");
        response.setResult(fragment);
        return response;
    }
}

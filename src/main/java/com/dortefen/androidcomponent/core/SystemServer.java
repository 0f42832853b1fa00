/*
 * Static entry points that hand work to the ServiceManager singleton: start asks it to add the
 * subscribe services, and postEvent and cancelEvent pass an event straight through. The private
 * helpers build UserStateService and ComponentService through newInstanceService and register them
 * with the Context under the LOGIN_STATE and LIFECYCLE_SERVICE keys.
 */
package com.dortefen.androidcomponent.core;

import android.content.Context;

import com.dortefen.androidcomponent.lifecycle.ComponentService;
import com.dortefen.androidcomponent.login.UserStateService;

public class SystemServer {

    public static void start(Context context) {
        ServiceManager.getInstance().addSubscribeService();
    }


    public static void postEvent(Object event) {
        ServiceManager.getInstance().postEvent(event);
    }

    public static void cancelEvent(Object event) {
        ServiceManager.getInstance().cancelEvent(event);
    }



    private static void startCoreService() {

    }

    private static void startOtherService(Context context) throws Throwable {
        IService loginService = ServiceManager.getInstance().newInstanceService(UserStateService.class);
        ServiceManager.getInstance().addService(context, ComponentContext.LOGIN_STATE, loginService);
    }

    /**
     * The LIFECYCLE_SERVICE key is the one ComponentContext.getService needs to find this service
     * again.
     */
    private static void startBootstrapServices(Context context) throws Throwable {
        IService componentService = ServiceManager.getInstance().newInstanceService(ComponentService.class);
        ServiceManager.getInstance().addService(context, ComponentContext.LIFECYCLE_SERVICE, componentService);
    }

}

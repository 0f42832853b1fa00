/*
 * Hands out WebService implementations by string key from one lazily created shared instance.
 * createService is a plain HashMap lookup, so an unregistered key yields null.
 */
package com.valmevio.weblib.sdk.factory;

import com.valmevio.weblib.sdk.service.ServiceMaps;
import com.valmevio.weblib.sdk.service.WebService;

import java.util.HashMap;

public class WebServiceFactory {

    public static WebServiceFactory instance;

    public WebServiceFactory() {

    }

    public WebService createService(String key) {

        return services.get(key);
    }

    public HashMap<String, WebService> services = new HashMap<String, WebService>();
    {
        // Instance initializers run in textual order, so services is already assigned when
        // ServiceMaps receives it.
        new ServiceMaps(services);
    }

    public static WebServiceFactory getInstance() {
        if (instance == null) {
            synchronized (WebServiceFactory.class) {
                if (instance == null) {
                    instance = new WebServiceFactory();
                }
            }
        }
        return instance;
    }
}

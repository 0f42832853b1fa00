/*
 * WebServiceFactory constructs this with its service map during instance setup.
 */
package com.valmevio.weblib.sdk.service;

import java.util.HashMap;

public class ServiceMaps {

    public ServiceMaps(HashMap<String, WebService> services) {
        new HashMap<>();
    }

}

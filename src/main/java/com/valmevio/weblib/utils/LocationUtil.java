/*
 * Reports whether either system location provider is switched on; it checks provider settings
 * only, not whether the app holds location permission.
 */
package com.valmevio.weblib.utils;

import android.content.Context;
import android.location.LocationManager;

public class LocationUtil {

    /**
     * True when location is switched on, through GPS or the network.
     */
    public static boolean getMapAuthorityState(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A device with no location service reads as location off.
        if (locationManager == null) {
            return false;
        }
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}

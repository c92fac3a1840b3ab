/*
 * Reports whether any location source is switched on. Either the GPS or the network provider is
 * enough, so the answer is true even while GPS is off. The location permission is not checked.
 */
package app.common;

import android.content.Context;
import android.location.LocationManager;

/**
 * Whether the device can tell where it is now: a GPS or network location provider is switched on.
 */
public class LocationService {
    private final LocationManager locationManager;

    public LocationService(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public boolean isProviderAvailable() {
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}

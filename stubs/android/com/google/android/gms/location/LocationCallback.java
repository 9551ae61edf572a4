// Stand-in for Google Play services' LocationCallback: receives what requestLocationUpdates
// delivers.
package com.google.android.gms.location;

public abstract class LocationCallback {

    public void onLocationAvailability(LocationAvailability availability) {
    }

    public void onLocationResult(LocationResult result) {
    }
}

// Stand-in for Google Play services' FusedLocationProviderClient: answers from
// android.location.LocationManager's newest last known fix, as gms Tasks. Requested updates get
// that fix once, or "not available" when there is none.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashSet;
import java.util.Set;

public class FusedLocationProviderClient {

    private final Context context;
    private final Set<LocationCallback> requested = new HashSet<>();

    FusedLocationProviderClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public Task<Location> getLastLocation() {
        return Tasks.forResult(lastKnownLocation());
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        requested.add(callback);
        new Handler(looper).post(() -> {
            if (!requested.contains(callback))
                return;
            Location location = lastKnownLocation();
            if (location != null)
                callback.onLocationResult(new LocationResult(location));
            else
                callback.onLocationAvailability(new LocationAvailability(false));
        });
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        requested.remove(callback);
        return Tasks.forResult(null);
    }

    private Location lastKnownLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        // Unlike the real client, which answers from its own fused cache, this picks the fix with
        // the latest time among all providers LocationManager lists.
        for (String provider : manager.getAllProviders()) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime()))
                newest = location;
        }
        return newest;
    }
}

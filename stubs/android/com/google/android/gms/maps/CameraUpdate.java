// Stand-in for the Google Maps SDK's CameraUpdate: a camera move made by CameraUpdateFactory and
// applied by GoogleMap.moveCamera.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    private final CameraPosition position;
    private final LatLng target;

    /** Either a whole new position, or a new target that keeps the current zoom. */
    CameraUpdate(CameraPosition position, LatLng target) {
        this.position = position;
        this.target = target;
    }

    CameraPosition applyTo(CameraPosition current) {
        if (position != null)
            return position;
        return new CameraPosition.Builder().target(target).zoom(current.zoom).build();
    }
}

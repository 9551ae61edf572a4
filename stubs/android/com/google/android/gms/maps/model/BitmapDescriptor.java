// Stand-in for the Google Maps SDK's BitmapDescriptor: a marker icon. Nothing is drawn here,
// so it carries no image.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}

// Stand-in for the Google Maps SDK's Marker: a marker added to a GoogleMap. Nothing is drawn;
// remove() takes it off the map's marker list.
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Marker {

    private final LatLng position;
    private final String title;
    private final String snippet;
    private final Collection<Marker> shownOn;

    /** Made by GoogleMap.addMarker, which passes its own marker list. */
    public Marker(MarkerOptions options, Collection<Marker> shownOn) {
        position = options.position;
        title = options.title;
        snippet = options.snippet;
        this.shownOn = shownOn;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getSnippet() {
        return snippet;
    }

    public String getTitle() {
        return title;
    }

    public void remove() {
        shownOn.remove(this);
    }
}

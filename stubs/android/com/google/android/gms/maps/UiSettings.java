// Stand-in for the Google Maps SDK's UiSettings: the map's on-screen controls. Nothing is drawn,
// so the settings have no effect.
package com.google.android.gms.maps;

public final class UiSettings {

    UiSettings() {
    }

    public void setMapToolbarEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }
}

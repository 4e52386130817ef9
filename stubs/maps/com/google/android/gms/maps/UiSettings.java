// Stand-in for the Google Maps Android API's UiSettings. Member as the app calls it: a(boolean)
// setZoomControlsEnabled (the stand-in map then draws its + and - controls).
package com.google.android.gms.maps;

public final class UiSettings {

    private final MapView mapView;
    private boolean zoomControlsEnabled;

    UiSettings(MapView mapView) {
        this.mapView = mapView;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
        mapView.invalidate();
    }

    boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }
}

// Stand-in for the Google Maps Android API's CameraUpdateFactory: builds the camera moves the app
// asks for.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * Unlike the Maps API's factory, which throws until maps are initialized, these work before any
 * map exists.
 */
public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(final CameraPosition cameraPosition) {
        return new CameraUpdate(new CameraUpdate.Move() {
            @Override
            public CameraPosition apply(CameraPosition current) {
                return new CameraPosition(
                        cameraPosition.target != null ? cameraPosition.target : current.target,
                        cameraPosition.zoom, cameraPosition.tilt, cameraPosition.bearing);
            }
        });
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate(new CameraUpdate.Move() {
            @Override
            public CameraPosition apply(CameraPosition current) {
                return new CameraPosition(latLng, zoom, current.tilt, current.bearing);
            }
        });
    }
}

// Stand-in for the Google Maps Android API's GoogleMap: holds the camera position of its MapView;
// camera moves (from the app or from the user's drag on the view) update it, redraw the view and
// fire the camera-idle listener.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class GoogleMap {

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    private final MapView mapView;
    private final UiSettings uiSettings;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0.0, 0.0), 2f, 0f, 0f);
    private OnCameraIdleListener onCameraIdleListener;
    private boolean myLocationEnabled;

    GoogleMap(MapView mapView) {
        this.mapView = mapView;
        this.uiSettings = new UiSettings(mapView);
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        mapView.invalidate();
    }

    boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdleListener = listener;
    }

    public void moveCamera(CameraUpdate update) {
        moveTo(update.apply(cameraPosition));
    }

    /** The stand-in moves at once, like moveCamera. */
    public void animateCamera(CameraUpdate update) {
        moveTo(update.apply(cameraPosition));
    }

    /** Sets the camera and, once the move is over (next turn of the main loop), reports it idle. */
    void moveTo(CameraPosition position) {
        setCameraPosition(position);
        cameraIdle();
    }

    void setCameraPosition(CameraPosition position) {
        float zoom = Math.max(MapView.MIN_ZOOM, Math.min(MapView.MAX_ZOOM, position.zoom));
        cameraPosition = new CameraPosition(position.target, zoom, position.tilt, position.bearing);
        mapView.invalidate();
    }

    void cameraIdle() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onCameraIdleListener != null)
                    onCameraIdleListener.onCameraIdle();
            }
        });
    }
}

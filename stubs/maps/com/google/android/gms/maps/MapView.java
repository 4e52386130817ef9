// Stand-in for the Google Maps Android API's MapView: a plain View that draws the camera's area as a
// latitude/longitude grid (Web Mercator) with a mark at the camera target. Dragging pans the camera
// and the +/- controls (when enabled) zoom it; each finished move fires the map's camera-idle
// listener. getMapAsync hands over the view's GoogleMap on the main thread.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.util.Locale;

/**
 * Extends View and draws itself, whereas the real MapView is a FrameLayout that hosts the rendered
 * map.
 */
public class MapView extends View {

    static final float MIN_ZOOM = 0f;
    static final float MAX_ZOOM = 21f;
    private static final double MAX_LATITUDE = 85.05112878;

    private final GoogleMap map = new GoogleMap(this);
    private final Paint landPaint = new Paint();
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint controlPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF zoomInRect = new RectF();
    private final RectF zoomOutRect = new RectF();
    private float lastX, lastY;
    private boolean dragging;
    private boolean moved;

    public MapView(Context context) {
        super(context);
        init();
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        landPaint.setColor(Color.rgb(0xE8, 0xF0, 0xE0));
        gridPaint.setColor(Color.rgb(0x9E, 0xB8, 0xC8));
        gridPaint.setStrokeWidth(density);
        markPaint.setColor(Color.rgb(0xD3, 0x2F, 0x2F));
        markPaint.setStrokeWidth(2 * density);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(12 * density);
        controlPaint.setColor(Color.WHITE);
        setClickable(true);
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    /**
     * Empty, unlike the real MapView, which needs these lifecycle calls forwarded from its
     * activity or fragment before it shows a map; this view draws without them.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onLowMemory() {
    }

    public void onDestroy() {
    }

    private double worldSize(float zoom) {
        return 256.0 * getResources().getDisplayMetrics().density * Math.pow(2.0, zoom);
    }

    private static double toWorldX(double longitude, double world) {
        return (longitude + 180.0) / 360.0 * world;
    }

    private static double toWorldY(double latitude, double world) {
        double lat = Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude)));
        return (1.0 - Math.log(Math.tan(lat) + 1.0 / Math.cos(lat)) / Math.PI) / 2.0 * world;
    }

    private static double toLongitude(double worldX, double world) {
        return worldX / world * 360.0 - 180.0;
    }

    private static double toLatitude(double worldY, double world) {
        double n = Math.PI * (1.0 - 2.0 * worldY / world);
        return Math.toDegrees(Math.atan(Math.sinh(n)));
    }

    /**
     * Draws only a latitude/longitude grid, a cross at the target and a text readout instead of
     * map tiles, and ignores tilt and bearing, which the real map renders.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        canvas.drawRect(0, 0, width, height, landPaint);
        CameraPosition camera = map.getCameraPosition();
        double world = worldSize(camera.zoom);
        double centreX = toWorldX(camera.target.longitude, world);
        double centreY = toWorldY(camera.target.latitude, world);
        double left = centreX - width / 2.0;
        double top = centreY - height / 2.0;

        // Grid step in degrees: the smallest of 1/100 .. 30 degrees giving at least 80 px.
        double[] steps = {0.01, 0.02, 0.05, 0.1, 0.2, 0.5, 1, 2, 5, 10, 15, 30};
        double pxPerDegree = world / 360.0;
        double step = 30;
        for (double s : steps) {
            if (s * pxPerDegree >= 80 * getResources().getDisplayMetrics().density) {
                step = s;
                break;
            }
        }
        double lngFrom = Math.floor(toLongitude(left, world) / step) * step;
        double lngTo = toLongitude(left + width, world);
        for (double lng = lngFrom; lng <= lngTo; lng += step) {
            float x = (float) (toWorldX(lng, world) - left);
            canvas.drawLine(x, 0, x, height, gridPaint);
        }
        double latTop = Math.min(MAX_LATITUDE, toLatitude(Math.max(0, top), world));
        double latBottom = Math.max(-MAX_LATITUDE, toLatitude(Math.min(world, top + height), world));
        for (double lat = Math.floor(latBottom / step) * step; lat <= latTop; lat += step) {
            float y = (float) (toWorldY(lat, world) - top);
            canvas.drawLine(0, y, width, y, gridPaint);
        }

        float density = getResources().getDisplayMetrics().density;
        float cx = width / 2f;
        float cy = height / 2f;
        canvas.drawLine(cx - 12 * density, cy, cx + 12 * density, cy, markPaint);
        canvas.drawLine(cx, cy - 12 * density, cx, cy + 12 * density, markPaint);
        // The dot marks the camera target, not the device's location as the real my-location layer
        // does, and no my-location button is drawn.
        if (map.isMyLocationEnabled())
            canvas.drawCircle(cx, cy, 4 * density, markPaint);
        canvas.drawText(String.format(Locale.ENGLISH, "%.5f, %.5f  zoom %.0f",
                camera.target.latitude, camera.target.longitude, camera.zoom),
                8 * density, height - 8 * density, textPaint);

        if (map.getUiSettings().isZoomControlsEnabled()) {
            float size = 40 * density;
            float margin = 8 * density;
            zoomInRect.set(width - margin - size, height - 2 * (margin + size), width - margin, height - 2 * margin - size);
            zoomOutRect.set(width - margin - size, height - margin - size, width - margin, height - margin);
            canvas.drawRect(zoomInRect, controlPaint);
            canvas.drawRect(zoomOutRect, controlPaint);
            canvas.drawLine(zoomInRect.left + size / 4, zoomInRect.centerY(), zoomInRect.right - size / 4, zoomInRect.centerY(), markPaint);
            canvas.drawLine(zoomInRect.centerX(), zoomInRect.top + size / 4, zoomInRect.centerX(), zoomInRect.bottom - size / 4, markPaint);
            canvas.drawLine(zoomOutRect.left + size / 4, zoomOutRect.centerY(), zoomOutRect.right - size / 4, zoomOutRect.centerY(), markPaint);
        } else {
            zoomInRect.setEmpty();
            zoomOutRect.setEmpty();
        }
    }

    /**
     * Only a one-finger drag pans, and taps on the +/- boxes zoom; the real map's pinch,
     * double-tap, rotate, tilt and fling gestures are absent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled())
            return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                dragging = true;
                moved = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    pan(lastX - event.getX(), lastY - event.getY());
                    if (Math.abs(lastX - event.getX()) + Math.abs(lastY - event.getY()) > 0)
                        moved = true;
                    lastX = event.getX();
                    lastY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                dragging = false;
                if (moved) {
                    map.cameraIdle();
                } else if (zoomInRect.contains(event.getX(), event.getY())) {
                    zoomBy(1);
                } else if (zoomOutRect.contains(event.getX(), event.getY())) {
                    zoomBy(-1);
                } else {
                    performClick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (moved)
                    map.cameraIdle();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void pan(float dx, float dy) {
        CameraPosition camera = map.getCameraPosition();
        double world = worldSize(camera.zoom);
        double x = toWorldX(camera.target.longitude, world) + dx;
        double y = Math.max(0, Math.min(world, toWorldY(camera.target.latitude, world) + dy));
        map.setCameraPosition(new CameraPosition(new LatLng(toLatitude(y, world), toLongitude(x, world)),
                camera.zoom, camera.tilt, camera.bearing));
    }

    private void zoomBy(float amount) {
        CameraPosition camera = map.getCameraPosition();
        map.moveTo(new CameraPosition(camera.target, camera.zoom + amount, camera.tilt, camera.bearing));
    }
}

package com.applozic.mobicommons.commons.core.utils;

/**
 * Plain coordinate pair; values are stored exactly as passed, with no range check.
 */
public class GeoPoint extends com.applozic.mobicommons.json.JsonMarker {

    /**
     * Latitude position
     */
    public double lat = 0.0d;
    /**
     * Longitude position
     */
    public double lon = 0.0d;

    /**
     * Constructor for this class
     *
     * @param lat latitude
     * @param lon longitude
     */
    public GeoPoint(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
    }
}

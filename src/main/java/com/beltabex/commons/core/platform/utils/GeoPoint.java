package com.beltabex.commons.core.platform.utils;

/**
 * Plain coordinate pair; values are stored exactly as passed, with no range check.
 */
public class GeoPoint extends com.beltabex.commons.model.BaseModel {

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

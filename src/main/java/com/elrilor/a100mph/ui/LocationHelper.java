package com.elrilor.a100mph.ui;

import android.content.Context;

/**
 * The device position for the map screen: a LocationTracker that also tells whether location is
 * switched on.
 */
public class LocationHelper extends LocationTracker {

    public LocationHelper(Context context) {
        super(context);
    }

    public boolean isLocationEnabled() {
        return canGetLocation();
    }
}

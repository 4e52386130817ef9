package com.elrilor.a100mph.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

/**
 * Device position from the GPS and network providers. On creation it takes the last known fix
 * and asks each enabled provider for one update; until a fix exists the coordinates are 0.
 * Needs ACCESS_FINE_LOCATION / ACCESS_COARSE_LOCATION; without them it reports no fix.
 */
public class LocationTracker implements LocationListener {

    private final Context context;
    private final LocationManager locationManager;
    private boolean canGetLocation = false;
    private double latitude = 0;
    private double longitude = 0;

    public LocationTracker(Context context) {
        this.context = context;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        findLocation();
    }

    private void findLocation() {
        if (locationManager == null)
            return;
        String[] providers = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
        for (String provider : providers) {
            if (!locationManager.isProviderEnabled(provider))
                continue;
            canGetLocation = true;
            try {
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null && latitude == 0 && longitude == 0)
                    setLocation(last);
                if (latitude == 0 && longitude == 0)
                    locationManager.requestLocationUpdates(provider, 0, 0, this);
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
    }

    private void setLocation(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
    }

    /** True when the GPS or the network provider is enabled. */
    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Asks the user to turn location on, offering to open the location settings. */
    public void showSettingsAlert() {
        new AlertDialog.Builder(context)
                .setTitle("Location settings")
                .setMessage("Location is not enabled. Do you want to go to the settings menu?")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    @Override
    public void onLocationChanged(Location location) {
        setLocation(location);
        // One fix is enough: later trackers read it back as the last known location.
        locationManager.removeUpdates(this);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}

/*
 * Lets the user choose a venue position by moving a map, then name it. The map's centre is the
 * chosen point: each time the camera stops, the idle listener stores the centre in currentLocation
 * and reverse-geocodes it into address. The pick button asks for a name and, once one is given,
 * returns the name, coordinates and address to the host activity as an OK result and finishes it.
 * The map is requested only after location permission and device location are checked, with
 * runtime requests on newer platforms. The MapView gets the fragment's lifecycle calls forwarded
 * to it.
 */
package com.elrilor.a100mph.myevents;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elrilor.a100mph.R;
import com.elrilor.a100mph.ui.LocationHelper;
import com.elrilor.a100mph.ui.ResourceUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class VenueMapFragment extends Fragment implements OnMapReadyCallback {
    MapView mapView;
    View rootView;
    TextView pickLocationText;
    GoogleMap googleMap;
    LocationHelper locationHelper;
    /**
     * Starts at 0,0, and a latitude of exactly 0 counts as "no location yet", which blocks
     * picking.
     */
    LatLng currentLocation = new LatLng(0.0, 0.0);
    private final String tag = getClass().getSimpleName();
    /**
     * Last reverse-geocoded text for currentLocation; null until a geocode succeeds.
     */
    String address;
    List<Address> addresses;

    public VenueMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_map_venue, container, false);
        mapView = (MapView) rootView.findViewById(R.id.mapFragment);
        // MapView needs the saved state passed on here, and the overrides below forward onResume,
        // onPause, onLowMemory and onDestroy to it.
        mapView.onCreate(savedInstanceState);
        pickLocationText = (TextView) rootView.findViewById(R.id.pick_location);
        pickLocationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentLocation.latitude != 0) {
                    final EditText venueNameEdit = new EditText(getContext());
                    final AlertDialog dialog = new AlertDialog.Builder(getContext())
                            .setTitle("Add Venue Name")
                            .setView(venueNameEdit)
                            .setCancelable(true)
                            .setPositiveButton("OK", null)
                            .show();
                    // Setting the positive button's listener after show() stops the dialog closing
                    // by itself, so an empty name keeps it open; setPositiveButton with null only
                    // creates the button.
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!TextUtils.isEmpty(venueNameEdit.getText())) {
                                if (view != null) {
                                    // Hides the keyboard opened for the name field before the
                                    // activity finishes.
                                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(venueNameEdit.getWindowToken(), 0);
                                }
                                Intent intent = new Intent();
                                Bundle bundle = new Bundle();
                                bundle.putString("name", venueNameEdit.getText().toString());
                                // LatLng is Parcelable, so the coordinates go into the bundle as
                                // one value. address may still be null if no geocode has
                                // succeeded.
                                bundle.putParcelable("coordinates", currentLocation);
                                bundle.putString("address", address);
                                intent.putExtra("venueData", bundle);
                                // The whole "venueData" bundle is the result payload for whatever
                                // started the host activity.
                                getActivity().setResult(Activity.RESULT_OK, intent);
                                getActivity().finish();
                            } else {
                                Toast.makeText(getContext(), "Enter a name", Toast.LENGTH_SHORT).show();
                                dialog.show();
                            }
                        }
                    });
                } else {
                    Toast.makeText(getContext(), "Please choose a valid location", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // On newer platforms location goes through runtime permissions first; otherwise the map is
        // requested at once and the position is read directly.
        if (ResourceUtils.isMarshmallow()) {
            enableLocation();
        } else {
            mapView.getMapAsync(this);
            locationHelper = new LocationHelper(getContext());
            if (locationHelper.isLocationEnabled()) {
                locationHelper = new LocationHelper(getContext());
                currentLocation = new LatLng(locationHelper.getLatitude(), locationHelper.getLongitude());
            } else {
                // With location off only the settings prompt appears. The map still loads, and
                // currentLocation starts at 0,0 until the camera idle listener updates it.
                locationHelper.showSettingsAlert();
            }
        }

        return rootView;
    }

    /**
     * Asks for at most one address and joins its first two address lines with a trailing space. An
     * IOException keeps the previous address, and an empty result throws an exception that
     * onCameraIdle catches.
     */
    private void reverseGeocode(double latitude, double longitude) {
        Geocoder geoCoder = new Geocoder(getContext(), Locale.ENGLISH);
        try {
            addresses = geoCoder.getFromLocation(latitude, longitude, 1);
            address = addresses.get(0).getAddressLine(0) + (addresses.get(0).getAddressLine(1) != null ? addresses.get(0).getAddressLine(1) : "") + " ";
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void updateCamera() {
        // Needs fine or coarse permission, while enableLocation needs both. With neither granted,
        // no camera change or idle listener is set, so currentLocation does not follow the map.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            {
                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(currentLocation)
                        .zoom(15).tilt(30).build();
                googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                // Each time the map stops moving its centre becomes the picked location and is
                // geocoded; this is how dragging the map chooses the venue.
                googleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                    @Override
                    public void onCameraIdle() {
                        currentLocation = googleMap.getCameraPosition().target;
                        Log.d(tag, "onCameraChange: " +
                                currentLocation.latitude + "," + currentLocation.longitude);
                        try {
                            reverseGeocode(currentLocation.latitude, currentLocation.longitude);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            }

        }
    }

    /**
     * With both permissions granted and location on, it reads the device position and only then
     * requests the map, so onMapReady starts from that position; with location off the map starts
     * at 0,0. Without permissions it requests both under code 9998, and onRequestPermissionsResult
     * handles the answer.
     */
    public void enableLocation() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locationHelper = new LocationHelper(getContext());
            if (locationHelper.isLocationEnabled()) {
                locationHelper = new LocationHelper(getContext());
                currentLocation = new LatLng(locationHelper.getLatitude(), locationHelper.getLongitude());

                mapView.getMapAsync(this);

            } else {
                // As on older platforms, the map still loads and starts at 0,0.
                locationHelper.showSettingsAlert();
                mapView.getMapAsync(this);
            }

        } else {
            if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 9998);

            } else {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 9998);

            }
        }
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // setMyLocationEnabled throws SecurityException when permission is missing, and the catch
        // below handles it. A camera update for currentLocation at zoom 2 is built here.
        // currentLocation is then read back from the camera target so it matches the map before
        // updateCamera runs.
        googleMap = map;
        try {
            googleMap.setMyLocationEnabled(true);
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, 2));
            UiSettings uiSettings = googleMap.getUiSettings();
            uiSettings.setZoomControlsEnabled(true);
            currentLocation = googleMap.getCameraPosition().target;
            updateCamera();
            Log.d(tag, "onMapReady: " +
                    currentLocation.latitude + "," + currentLocation.longitude);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Location is used only if every requested permission was granted. A denial runs
        // enableLocation again, which asks again, unless the user chose not to be asked again.
        boolean allGranted = true;
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
            }
        }

        if (requestCode == 9998 && allGranted) {
            locationHelper = new LocationHelper(getContext());
            if (locationHelper.isLocationEnabled()) {
                locationHelper = new LocationHelper(getContext());
                // As in enableLocation, the device position is read before the map is requested.
                currentLocation = new LatLng(locationHelper.getLatitude(), locationHelper.getLongitude());
                mapView.getMapAsync(this);

            } else {
                locationHelper.showSettingsAlert();
                mapView.getMapAsync(this);
            }
        } else if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
            enableLocation();
        }

    }
}

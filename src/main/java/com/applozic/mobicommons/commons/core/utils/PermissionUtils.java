/*
 * Wraps Android runtime permission checks and requests for camera, location, storage, audio, phone
 * calls and contacts. A caller asks a lacks method whether a permission is missing, asks the
 * matching shouldShow method whether to explain the request first, then passes one of the
 * permission arrays to requestPermissions with a request code. The system answers later through
 * the activity's permission result callback, and isPermissionGranted turns that callback's grant
 * array into one yes or no. All members are static and the class keeps no state of its own.
 */
package com.applozic.mobicommons.commons.core.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

public class PermissionUtils {
    /**
     * These arrays are public, static and not final, so any code can replace them or edit an
     * element and change what later requests ask for; treat them as read-only.
     */
    public static String[] LOCATION_PERMISSIONS = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
    public static String[] CALL_PHONE_PERMISSIONS = new String[]{Manifest.permission.CALL_PHONE};
    /**
     * Storage requests ask for write and read together, and lacksStoragePermission reports storage
     * as missing if either one is not granted.
     */
    public static String[] STORAGE_PERMISSIONS = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    public static String[] AUDIO_PERMISSIONS = new String[]{Manifest.permission.RECORD_AUDIO};
    public static String[] CAMERA_PERMISSIONS = new String[]{Manifest.permission.CAMERA};
    public static String[] CONTACTS_PERMISSIONS = new String[]{Manifest.permission.READ_CONTACTS};

    /**
     * Returns at once. The outcome arrives later in the activity's onRequestPermissionsResult with
     * the same requestCode, so each kind of request needs its own code to tell the results apart.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    //Camera Permissions
    public static boolean shouldShowCameraRationale(Activity activity) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA);
    }

    public static boolean hasCameraPermission(Context context) {
        // Takes a Context rather than an Activity. checkCallingOrSelfPermission also counts as
        // granted when a process calling in over IPC holds the permission, unlike the lacks
        // methods, which check only this app.
        return context.checkCallingOrSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean lacksCameraPermission(Activity activity) {
        return ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED;
    }

    //Location Permissions
    public static boolean shouldShowLocationRationale(Activity activity) {
        // True if the user has denied either fine or coarse location before, so one earlier
        // refusal of either is enough to show an explanation.
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION) || ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public static boolean lacksLocationPermission(Activity activity) {
        // Returns false only when both fine and coarse location are granted, so an app holding
        // just one of them still gets true here.
        return ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED;
    }

    //Storage Permissions
    public static boolean shouldShowStorageRationale(Activity activity) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public static boolean lacksStoragePermission(Activity activity) {
        return ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
    }

    //Audio Permissions
    public static boolean hasAudioPermission(Context context) {
        return context.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean lacksAudioPermission(Activity activity) {
        return ActivityCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED;
    }

    //Call Phone Permissions
    public static boolean shouldShowCallPhoneRationale(Activity activity) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CALL_PHONE);
    }

    public static boolean hasCallPhonePermission(Context context) {
        return context.checkCallingOrSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean lacksCallPhonePermission(Activity activity) {
        return ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED;
    }

    //Contacts Permissions
    public static boolean shouldShowContactsRationale(Activity activity) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_CONTACTS);
    }

    public static boolean lacksContactsPermission(Activity activity) {
        return ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Check that all given permissions have been granted by verifying that each entry in the
     * given array is of the value {@link PackageManager#PERMISSION_GRANTED}.
     *
     * @see Activity#onRequestPermissionsResult(int, String[], int[])
     */
    public static boolean isPermissionGranted(int[] grantResults) {
        // At least one result must be checked.
        if (grantResults.length < 1) {
            // An empty result array counts as not granted rather than as vacuously all granted.
            return false;
        }

        // Verify that each required permission has been granted, otherwise return false.
        for (int result : grantResults) {
            // Stops at the first denial. For {GRANTED, DENIED, GRANTED} it returns false on the
            // second entry without looking at the third.
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

}

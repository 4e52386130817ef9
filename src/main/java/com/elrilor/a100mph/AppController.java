/*
 * Runs once per process as the application object: onCreate records itself as the shared instance
 * and calls initServices. initServices starts crash reporting, app-event logging, fonts,
 * preferences, connectivity and deep-link libraries, then loads the bundled city list into a
 * static list. Because PrefsManager.init and parseCities run here, PrefsManager.getInstance and
 * getCityName depend on onCreate having finished. signOutUser sends a logout request and, on
 * success, clears stored session values, logs out of the chat client and restarts at the login
 * screen. A lifecycle callback locks every newly created activity to portrait.
 */
package com.elrilor.a100mph;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.applozic.mobicomkit.api.account.user.UserClientService;
import com.elrilor.a100mph.activity.BaseActivity;
import com.elrilor.a100mph.listener.ResponseListener;
import com.elrilor.a100mph.network.ApiClient;
import com.elrilor.a100mph.register.LoginActivity;
import com.elrilor.a100mph.service.MyFirebaseInstanceIDService;
import com.elrilor.a100mph.ui.FontManager;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.FacebookSdk;

import io.fabric.sdk.android.Fabric;
import io.branch.referral.Branch;

import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppController extends Application {

    /**
     * Assigned in initServices and reassigned by applyIntroFont and applyDefaultFonts, each time
     * to the application context.
     */
    public Context appContext;

    /**
     * Set only in initServices, so isNetworkAvailable works only after onCreate.
     */
    private ConnectivityManager connectivityManager;

    /**
     * Shared by all callers and filled by parseCities; it stays null if reading or parsing fails
     * before the list is created.
     */
    private static ArrayList<HashMap<String, String>> cities;

    private static AppController instance;

    /**
     * Normally returns the object stored in onCreate; the method is synchronized on the class.
     */
    public static synchronized AppController getInstance() {
        if (instance == null)
            instance = new AppController();

        return instance;
    }

    /**
     * Converts a 24-hour time to 12-hour text, e.g. (13, 5) gives "1:05 pm", (0, 30) gives "12:30
     * am" and (12, 0) gives "12:00 pm".
     */
    public static String formatTime(int hourOfDay, int minute) {
        String time, min;
        boolean am = true;
        if (hourOfDay > 12) {
            hourOfDay = hourOfDay - 12;
            am = false;
        } else if (hourOfDay == 12) {
            am = false;
        } else if (hourOfDay == 0) {
            hourOfDay = 12;
        }
        // Minutes below 10 get a leading zero, so 5 becomes "05".
        if (minute > 9)
            min = String.valueOf(minute);
        else {
            min = "0" + minute;
        }
        time = hourOfDay + ":" + min + (am ? " am" : " pm");
        return time;
    }

    /**
     * Scans the list in order, matches ids ignoring case, stops at the first match and returns an
     * empty string when no id matches.
     */
    public static String getCityName(String areaId) {
        String cityName = "";
        for (int k = 0; k < cities.size(); k++) {
            if (cities.get(k).get("id").equalsIgnoreCase(areaId)) {
                cityName = cities.get(k).get("city");
                break;
            }
        }
        return cityName;
    }

    private static File imageDirectory = null;

    /**
     * Built and created on the first call only; later calls reuse the cached File, and the result
     * of mkdirs is ignored.
     */
    public static File getImageDirectory() {
        if (imageDirectory == null) {
            imageDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "100mphImages" + File.separator);
            imageDirectory.mkdirs();
        }
        return imageDirectory;
    }

    public static Calendar parseDateTime(String str) {
        Calendar calendar = null;
        String format = "yyyy-MM-dd HH:mm:ss";

        try {
            // Locale.ENGLISH keeps parsing independent of the device locale; the pattern expects
            // 24-hour text such as "yyyy-MM-dd HH:mm:ss".
            SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.ENGLISH);
            calendar = Calendar.getInstance();
            calendar.setTime(dateFormat.parse(str));
        } catch (Exception e) {
            e.printStackTrace();
            calendar = null;
        }
        return calendar;
    }

    /**
     * Order matters: appContext is set before FontManager and PrefsManager use it, and parseCities
     * runs last.
     */
    private void initServices() {
        Fabric.with(this, new com.crashlytics.android.Crashlytics());

        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
        appContext = getApplicationContext();

        FontManager.init(appContext);
        FontManager.overrideDefaultFonts(appContext);

        // Until this runs, PrefsManager.getInstance returns null.
        PrefsManager.init(appContext);

        connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Branch object to initialize Branch
        Branch.getAutoInstance(this);
        parseCities();
    }

    /**
     * Sizes the buffer from available() and fills it with one read, then decodes it as UTF-8; any
     * exception returns null.
     */
    private String readCityJson() {
        String json = null;
        try {
            InputStream is = getAssets().open("city.json");

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF8");

        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        Log.d("AppController", "getJsonFromAsset:" + json);
        return json;
    }

    /**
     * Expects a JSON array of objects, each with "id" and "city", and stores each as a two-key
     * map. A missing key or bad element throws, which ends the loop and keeps the entries already
     * added.
     */
    private void parseCities() {
        try {
            String data = readCityJson();
            JSONArray cityArray = new JSONArray(data);
            // A fresh list replaces any earlier one before entries are added.
            cities = new ArrayList<HashMap<String, String>>();
            for (int i = 0; i < cityArray.length(); i++) {
                JSONObject jsonObject = cityArray.getJSONObject(i);
                Log.d("Details-->", jsonObject.getString("city"));

                String id = jsonObject.getString("id");
                String city = jsonObject.getString("city");


                HashMap<String, String> map = new HashMap<String, String>();


                map.put("id", id);
                map.put("city", city);

                cities.add(map);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Nothing happens when the caller's simple class name matches the Firebase service's.
     * Otherwise the context must be a BaseActivity for the loading indicator and an Activity for
     * finish.
     */
    public void signOutUser(final Context context) {
        //call logout url

        if (!context.getClass().getSimpleName().equals(MyFirebaseInstanceIDService.class.getSimpleName())) {
            JSONObject json = new JSONObject();


            try {
                json.put("userid", PrefsManager.getInstance().getUserId());
                Log.d("AppController", "signOutUser: " + json);
                // Only onSuccess clears local session state; errors and failures just hide the
                // loading indicator, so the user stays logged in locally.
                ResponseListener responseListener = new ResponseListener() {
                    @Override
                    public void onSuccess(JSONObject response, int statusCode) {
                        ((BaseActivity) context).hideLoading();

                        // Clearing prefs and sending user to sign in
                        PrefsManager.getInstance().setSessionId("");
                        PrefsManager.getInstance().setUserId("");
                        PrefsManager.getInstance().setLoggedIn(false);

                        Toast.makeText(context, "You have been Logged out", Toast.LENGTH_SHORT).show();

                        // This context is the application rather than an activity, so
                        // FLAG_ACTIVITY_NEW_TASK is needed to start the login screen; CLEAR_TOP
                        // clears screens above an existing login instance.
                        Intent intent = new Intent(context, LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        ActivityRegistry.getInstance().clear();

                        new UserClientService(context).logout();

                        startActivity(intent);
                        ((Activity) context).finish();
                    }

                    @Override
                    public void onError(String errorMessage, int statusCode) {
                        // The cast sits in a try block, so a context that is not a BaseActivity
                        // only logs a stack trace here.
                        try {
                            ((BaseActivity) context).hideLoading();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(Boolean isNetworkError) {
                        try {
                            ((BaseActivity) context).hideLoading();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                };

                // The request and the loading indicator happen only when the stored login flag is
                // true; otherwise the call does nothing.
                if (PrefsManager.getInstance().isLoggedIn()) {
                    ((BaseActivity) context).showLoading();
                    // The endpoint is the base URL resource joined to the logout path resource,
                    // and the JSON body carries only the user id.
                    ApiClient.getInstance().sendAuthorizedRequest(context, getString(R.string.baseurl) + getString(R.string.logout), json, responseListener, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public ArrayList<HashMap<String, String>> getCities() {
        return cities;
    }

    /**
     * True only when an active network exists and is connected or connecting.
     */
    public boolean isNetworkAvailable() {
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Re-initialises FontManager and overrides the sans-serif font; applyDefaultFonts restores the
     * override used at startup.
     */
    public void applyIntroFont() {
        appContext = getApplicationContext();
        FontManager.init(appContext);
        FontManager.overrideSansSerif(appContext);
    }

    public void applyDefaultFonts() {
        appContext = getApplicationContext();
        FontManager.init(appContext);
        FontManager.overrideDefaultFonts(appContext);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before initServices so getInstance already returns this object during
        // initialisation.
        instance = this;
        initServices();

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // The only callback that does work: each activity is forced to portrait as it is
                // created.
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });
    }
}

/*
 * Keeps user profile, session, device and setting values in one private SharedPreferences file
 * behind a process-wide singleton. init must run first, as AppController does at startup, because
 * getInstance returns null until then. The constructor stores nothing, and the preferences handle
 * is static. Every setter writes synchronously with commit; string getters default to null, and
 * each boolean getter has its own default.
 */
package com.elrilor.a100mph;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsManager {

	/**
	 * Package-visible and assigned only by init.
	 */
	static PrefsManager instance;

	private static SharedPreferences preferences;

	/**
	 * The context is ignored; the file handle is opened in init.
	 */
	public PrefsManager(Context context) {
	}

	public static PrefsManager getInstance() {
		return instance;
	}

	/**
	 * Later calls do nothing, so the first context's preferences file stays in use.
	 */
	static void init(Context context) {
		if (instance == null) {
			instance = new PrefsManager(context);
			preferences = context.getSharedPreferences("100MPH_PREF_MNGR", Context.MODE_PRIVATE);
		}
	}

	public void setName(String name) {
		// commit blocks until the value is written; its success result is ignored here and in the
		// other setters.
		preferences.edit().putString("NAME", name).commit();
	}

	public void setFirstTimeUser(boolean status) {
		preferences.edit().putBoolean("FIRST_TIME_USER", status).commit();
	}

	public String getName() {
		return preferences.getString("NAME", null);
	}

	public void setPhoneNumber(String number) {
		preferences.edit().putString("PHONE_NUMBER", number).commit();
	}

	public void setLoggedIn(boolean status) {
		preferences.edit().putBoolean("IS_LOGIN", status).commit();
	}

	public String getPhoneNumber() {
		return preferences.getString("PHONE_NUMBER", null);
	}

	public void setEmailId(String email) {
		preferences.edit().putString("EMAIL_ID", email).commit();
	}

	public void setPushNotifications(boolean status) {
		preferences.edit().putBoolean("PUSH_NOTIFICATIONS", status).commit();
	}

	public String getEmailId() {
		return preferences.getString("EMAIL_ID", null);
	}

	public void setFullName(String fullName) {
		preferences.edit().putString("FULLNAME", fullName).commit();
	}

	public String getFullName() {
		return preferences.getString("FULLNAME", null);
	}

	public void setGplusId(String gplusId) {
		preferences.edit().putString("GPLUS_ID", gplusId).commit();
	}

	public void setUserId(String userId) {
		preferences.edit().putString("USER_ID", userId).commit();
	}

	public boolean isFirstTimeUser() {
		// Defaults to true until setFirstTimeUser(false) is stored.
		return preferences.getBoolean("FIRST_TIME_USER", true);
	}

	public void setGcmToken(String token) {
		preferences.edit().putString("GCM_TOKEN", token).commit();
	}

	public boolean isLoggedIn() {
		// Defaults to false; a successful signOutUser stores false.
		return preferences.getBoolean("IS_LOGIN", false);
	}

	/**
	 * Returns null if never set, but an empty string after signOutUser clears it.
	 */
	public String getUserId() {
		return preferences.getString("USER_ID", null);
	}

	public void setDeviceId(String uuid) {
		preferences.edit().putString("DEVICE_ID", uuid).commit();
	}

	public String getGcmToken() {
		return preferences.getString("GCM_TOKEN", null);
	}

	public void setSessionId(String sessionId) {
		preferences.edit().putString("SESSION_ID", sessionId).commit();
	}

	public String getDeviceId() {
		return preferences.getString("DEVICE_ID", null);
	}

	public void setLocationId(String location) {
		preferences.edit().putString("LOCATION_ID", location).commit();
	}

	/**
	 * Returns null if never set, but an empty string after signOutUser clears it.
	 */
	public String getSessionId() {
		return preferences.getString("SESSION_ID", null);
	}

	public void setProfileImageUrl(String imgUrl) {
		preferences.edit().putString("PROFILE_IMAGE_URL", imgUrl).commit();
	}

	public String getLocationId() {
		return preferences.getString("LOCATION_ID", null);
	}

	public void setSelectedInterests(String interests) {
		preferences.edit().putString("USER_SELECTED_INTERESTS", interests).commit();
	}

	public String getProfileImageUrl() {
		return preferences.getString("PROFILE_IMAGE_URL", null);
	}

	public boolean isPushNotifications() {
		// Defaults to true until disabled with setPushNotifications(false).
		return preferences.getBoolean("PUSH_NOTIFICATIONS", true);
	}

	public String getSelectedInterests() {
		return preferences.getString("USER_SELECTED_INTERESTS", null);
	}
}

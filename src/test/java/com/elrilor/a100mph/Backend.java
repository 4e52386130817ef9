/*
 * A JUnit rule that gives each test a fresh app state: before() drops cached singletons,
 * re-initialises PrefsManager on the current application and starts a BackendServer on the app's
 * baseurl. signIn then writes a seed user's details and a new server session into the preferences,
 * and after() stops the server. Robolectric keeps static fields between tests, which is why the
 * reset is needed.
 */
package com.elrilor.a100mph;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.elrilor.a100mph.backend.BackendServer;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Gives each test a fresh install: the server stand-in started on the app's baseurl, and the
 * app's and stand-ins' process-wide singletons dropped, since Robolectric keeps static state from
 * test to test.
 */
public class Backend extends ExternalResource {

    /**
     * Class.forName runs for each name in this list, so a class missing from the classpath makes
     * before() throw and fails the test.
     */
    private static final String[] SINGLETONS = {
            "com.elrilor.a100mph.PrefsManager",
            "com.elrilor.a100mph.ActivityRegistry",
            "com.elrilor.a100mph.network.ApiClient",
            "com.elrilor.a100mph.network.RequestManager",
            "com.google.firebase.iid.FirebaseInstanceId",
            "com.facebook.FacebookSdk",
            "com.facebook.login.LoginManager",
            "io.branch.referral.Branch",
            "com.applozic.mobicomkit.database.ChatDatabase",
            "com.applozic.mobicomkit.api.account.user.MobiComUserPreference",
            "com.applozic.mobicomkit.ApplozicClient",
            "com.applozic.mobicomkit.channel.service.ChannelService",
            "com.applozic.mobicomkit.uiwidgets.ApplozicSetting",
    };

    public BackendServer server;

    @Override
    protected void before() throws Throwable {
        Application app = RuntimeEnvironment.getApplication();
        for (String name : SINGLETONS) {
            for (Field field : Class.forName(name).getDeclaredFields()) {
                Class<?> type = field.getType();
                // Only static, non-final fields whose type is the class itself, a Context or
                // SharedPreferences are nulled; other static fields, such as boolean flags, keep
                // their values from earlier tests.
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                        && (type.getName().equals(name) || Context.class.isAssignableFrom(type)
                        || type == SharedPreferences.class)) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        // Runs after the reset, so PrefsManager is rebuilt on this test's application.
        PrefsManager.init(app);
        server = BackendServer.start(app.getString(R.string.baseurl));
    }

    /** Leaves the app signed in as the seed user with this id, as a finished sign-in would. */
    public void signIn(String userId) {
        // The seed user must have name, email, phone, location and profile_picture; if any is
        // missing, get returns null and the getAsString call that follows throws.
        com.google.gson.JsonObject user = server.find("users", "id", userId);
        PrefsManager prefs = PrefsManager.getInstance();
        prefs.setFirstTimeUser(false);
        prefs.setUserId(userId);
        // Registers a session for the user on the server, so the session id stored in the
        // preferences is one the server accepts.
        prefs.setSessionId(server.newSession(userId));
        prefs.setName(user.get("name").getAsString());
        prefs.setFullName(user.get("name").getAsString());
        prefs.setEmailId(user.get("email").getAsString());
        prefs.setPhoneNumber(user.get("phone").getAsString());
        prefs.setLocationId(user.get("location").getAsString());
        prefs.setProfileImageUrl(user.get("profile_picture").getAsString());
        prefs.setLoggedIn(true);
    }

    @Override
    protected void after() {
        server.stop();
    }
}

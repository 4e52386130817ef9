/*
 * Launches the Splash screen as the launcher would and checks which activity it starts next, for
 * several kinds of user: signed out, signed in with a live session, signed in with the session
 * gone, signed in whatever the link service answers, and signed in with no network. The Backend
 * rule supplies the fake server and the signIn step. The PrefsManager singleton carries the
 * signed-in state between launches inside one test. The LinkService shadow reads static fields
 * that each test sets before it launches.
 */
package com.elrilor.a100mph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrilor.a100mph.activity.HomeFrameActivity;
import com.elrilor.a100mph.register.LoginActivity;
import com.elrilor.a100mph.splashandintro.AppIntroActivity;
import com.elrilor.a100mph.splashandintro.Splash;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;

/** The launch (Splash): where each kind of user lands. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
public class LaunchTest {

    @Rule
    public final Backend backend = new Backend();

    /** Launches Splash as the launcher does and returns the screen it opens (null: none yet). */
    private static String launchAndWait(long ms) {
        // Each call starts a fresh Splash, so earlier launches in the same test don't affect what
        // is read here.
        Activity splash = Screens.launch(Splash.class, new Intent(Intent.ACTION_MAIN));
        long end = System.currentTimeMillis() + ms;
        Intent next;
        // The loop always idles at least once. With ms 0 it makes exactly one 600 ms pass.
        // Otherwise it keeps idling until an activity is started or the deadline passes, whichever
        // comes first.
        do {
            Screens.idleFor(600);
            next = shadowOf(splash).getNextStartedActivity();
        } while (next == null && System.currentTimeMillis() < end);
        // Only the class name is returned, so tests compare it with Class.getName().
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void signedOutLaunchGoesToIntroFirstThenToLogin() {
        // A new install still counts as a first-time user, so the launch goes to the intro. A
        // single idle pass is enough because no server call is involved.
        assertEquals(AppIntroActivity.class.getName(), launchAndWait(0));
        PrefsManager.getInstance().setFirstTimeUser(false);
        // Once the first-time flag is cleared, the same signed-out state leads to login instead.
        assertEquals(LoginActivity.class.getName(), launchAndWait(0));
        assertFalse(PrefsManager.getInstance().isLoggedIn());
    }

    @Test
    public void signedInLaunchChecksTheSession() {
        backend.signIn("1");
        // The 10 s limit leaves room for the session check against the Backend server before
        // Splash moves on.
        assertEquals(HomeFrameActivity.class.getName(), launchAndWait(10000));

        // the server no longer knows the session: "102" signs out to login
        backend.server.sessions.clear();
        assertEquals(LoginActivity.class.getName(), launchAndWait(10000));
        // Signing out leaves the stored session id and user id as empty strings, not null.
        assertEquals("", PrefsManager.getInstance().getSessionId());
        assertEquals("", PrefsManager.getInstance().getUserId());
        assertFalse(PrefsManager.getInstance().isLoggedIn());
    }

    /** The link service, answering initSession with the params and error that a test sets. */
    @Implements(value = Branch.class, isInAndroidSdk = false)
    public static class LinkService {
        /**
         * These static fields are shared between the test and the shadow, so each test must assign
         * them before launchAndWait reads them.
         */
        static JSONObject params;
        static BranchError error;

        @Implementation
        protected boolean initSession(Branch.BranchReferralInitListener callback, Uri data, Activity activity) {
            // The callback is posted to the main looper rather than called directly, so it runs
            // during Screens.idleFor, as an asynchronous reply would.
            new Handler(Looper.getMainLooper()).post(() -> callback.onInitFinished(params, error));
            return true;
        }
    }

    @Test
    @Config(shadows = LinkService.class, instrumentedPackages = "io.branch.referral")
    public void signedInLaunchGoesHomeWhateverTheLinkServiceOrSessionCheckAnswers() {
        backend.signIn("1");
        LinkService.params = new JSONObject();
        LinkService.error = null;
        assertEquals(HomeFrameActivity.class.getName(), launchAndWait(10000));
        // A link service error still lets a signed-in user reach home.
        LinkService.error = new BranchError("Trouble reaching the link service", -113);
        assertEquals(HomeFrameActivity.class.getName(), launchAndWait(10000));

        LinkService.error = null;
        // The session check fails with an IOException, and the launch still goes home instead of
        // signing the user out.
        backend.server.open("sessionauthenticate", call -> {
            throw new IOException("server down");
        });
        assertEquals(HomeFrameActivity.class.getName(), launchAndWait(10000));
    }

    @Test
    public void signedInLaunchWithoutNetworkSaysSo() {
        backend.signIn("1");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means the app sees no connection at all.
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity splash = Screens.launch(Splash.class, new Intent(Intent.ACTION_MAIN));
        Screens.idleFor(600);
        assertTrue(hasText(splash.getWindow().getDecorView(), splash.getString(R.string.poor_connectivity)));
        // While offline, Splash stays where it is and starts nothing.
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
    }

    /**
     * Walks the view tree depth first. A TextView whose text equals the given text counts only if
     * isShown() is true, meaning it and every ancestor are visible and attached.
     */
    static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}

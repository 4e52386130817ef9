package com.elrilor.a100mph;

import android.app.Activity;
import android.content.Intent;

import com.elrilor.a100mph.splashandintro.Splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start under Robolectric (README): launches the launcher screen on a fresh install,
 * follows the app as a user would and saves a screenshot of each screen to target/screens/.
 * Run it alone: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private static void show(Activity activity) throws Exception {
        System.out.println("screen: " + activity.getClass().getName()
                + " -> " + Screens.screenshot(activity, activity.getClass().getSimpleName()));
    }

    @Test
    public void start() throws Exception {
        Activity splash = Screens.launch(Splash.class, new Intent(Intent.ACTION_MAIN));
        show(splash);
        Screens.idleFor(600);
        Activity intro = Screens.follow(splash);
        Screens.idleFor(100);
        show(intro);
    }
}

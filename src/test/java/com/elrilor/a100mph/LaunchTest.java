package com.elrilor.a100mph;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.elrilor.a100mph.splashandintro.AppIntroActivity;
import com.elrilor.a100mph.splashandintro.Splash;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
public class LaunchTest {

    @Rule
    public final Backend backend = new Backend();

    @Test
    public void firstRunGoesFromSplashToIntro() {
        Activity splash = Screens.launch(Splash.class, new Intent(Intent.ACTION_MAIN));
        Screens.idleFor(600);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(AppIntroActivity.class.getName(), next.getComponent().getClassName());
    }
}

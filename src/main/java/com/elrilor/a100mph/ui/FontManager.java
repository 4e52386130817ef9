/*
 * Loads three typefaces from the app's assets and can replace Typeface's static default fonts
 * through reflection, so views that fall back to those defaults use the bundled fonts. init
 * creates the shared instance once, and getInstance returns null until init has run.
 */
package com.elrilor.a100mph.ui;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;

public class FontManager {

    public static FontManager instance;

    Typeface exoRegular;
    Typeface exoBold;
    Typeface balooTamma;

    /**
     * Reads three asset files each time it runs; init calls it only while instance is null.
     */
    public FontManager(Context context) {

        this.exoRegular = Typeface.createFromAsset(context.getAssets(), "fonts/Exo-Regular.ttf");
        this.exoBold = Typeface.createFromAsset(context.getAssets(), "fonts/Exo-Bold.ttf");
        this.balooTamma = Typeface.createFromAsset(context.getAssets(), "fonts/BalooTamma-Regular.ttf");
    }

    public static FontManager getInstance() {

        return instance;
    }

    public static void init(Context context) {

        // Initialize default Font
        if (null == instance) {

            FontManager.instance = new FontManager(context);
        }
    }

    public static void overrideFont(Context context, String defaultFontName, String customFontFileNameInAssets) {

        final Typeface customFontTypeface = Typeface.createFromAsset(context.getAssets(), customFontFileNameInAssets);
        FontManager.replaceTypeface(defaultFontName, customFontTypeface);
    }

    // Replaces one of Typeface's static default fonts through reflection
    protected static void replaceTypeface(String fontName, Typeface typeface) {


        try {

            final Field staticField = Typeface.class
                    .getDeclaredField(fontName);
            staticField.setAccessible(true);
            // A null target sets the static field. NoSuchFieldException and IllegalAccessException
            // are only printed, so an unknown name leaves the fonts unchanged.
            staticField.set(null, typeface);
        } catch (NoSuchFieldException e) {

            e.printStackTrace();
        } catch (IllegalAccessException e) {

            e.printStackTrace();
        }
    }

    public static void overrideDefaultFonts(final Context context) {

        // SERIF, DEFAULT and SANS_SERIF become Exo-Bold and MONOSPACE becomes Exo-Regular; each
        // call reads its asset again.
        overrideFont(context, "SERIF", "fonts/Exo-Bold.ttf");
        overrideFont(context, "DEFAULT", "fonts/Exo-Bold.ttf");
        overrideFont(context, "MONOSPACE", "fonts/Exo-Regular.ttf");
        overrideFont(context, "SANS_SERIF", "fonts/Exo-Bold.ttf");
    }

    public static void overrideSansSerif(Context context) {

        // Calling this after overrideDefaultFonts replaces SANS_SERIF again, so whichever call
        // runs last decides the font.
        overrideFont(context, "SANS_SERIF", "fonts/BalooTamma-Regular.ttf");
    }

    public Typeface getBalooTamma() {

        return balooTamma;
    }
}

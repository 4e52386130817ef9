// Stand-in for the chat SDK's utility class (not available here): reads the application's manifest meta-data.
package com.applozic.mobicommons.commons.core.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class Utils {

    /**
     * Returns the value of the application's {@code <meta-data android:name=key>} as text, or null
     * when the manifest has no such entry. Numbers written as values come back as their text.
     */
    public static String getMetaDataValue(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData == null || metaData.get(key) == null) {
                return null;
            }
            return String.valueOf(metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}

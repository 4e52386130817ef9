/*
 * Wraps ContextCompat color and drawable lookups and checks for API 23 or newer. It also decodes a
 * content Uri into a downscaled Bitmap by reading it twice: once for its size and once with a
 * power-of-two sample factor.
 */
package com.elrilor.a100mph.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ResourceUtils {

    public static int getColor(Context context, int id) {

        return ContextCompat.getColor(context, id);
    }

    public static Drawable getDrawable(Context context, int id) {

        return ContextCompat.getDrawable(context, id);
    }

    public static Bitmap decodeSampledBitmap(final Uri imageUri, Context context) throws FileNotFoundException {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        // A separate stream is opened for each pass because the bounds decode consumes the first
        // one. A FileNotFoundException from openInputStream reaches the caller.
        InputStream boundsStream = context.getContentResolver().openInputStream(imageUri);
        BitmapFactory.decodeStream(boundsStream, null, options);
        try {
            boundsStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // If the bounds pass cannot read the image, outWidth and outHeight are -1, so the loop
        // below never runs and inSampleSize stays 1.
        int width = options.outWidth;
        int height = options.outHeight;
        int inSampleSize = 1;
        // Halve the size while both halves stay at least 420x420
        int maxHeight = 420;
        int maxWidth = 420;

        // A 4000x3000 image passes this check twice, giving inSampleSize 4 and about 1000x750; the
        // third check fails because 375 is under 420.
        while ((width / 2) >= maxWidth && (height / 2) >= maxHeight) {

            width /= 2;
            height /= 2;
            inSampleSize *= 2;
        }

        // Decode bitmap with inSampleSize set
        final BitmapFactory.Options sampleOptions = new BitmapFactory.Options();
        sampleOptions.inSampleSize = inSampleSize;

        InputStream sampleStream = context.getContentResolver().openInputStream(imageUri);
        Bitmap bitmap = BitmapFactory.decodeStream(sampleStream, null, sampleOptions);
        try {
            sampleStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Null when BitmapFactory cannot decode the stream.
        return bitmap;
    }

    public static boolean isMarshmallow(){

        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}

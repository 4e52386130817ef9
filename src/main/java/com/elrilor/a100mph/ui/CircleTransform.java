/*
 * A Glide bitmap transformation that center-crops an image to a square and paints it as an
 * anti-aliased circle on a pooled ARGB_8888 bitmap.
 */
package com.elrilor.a100mph.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class CircleTransform extends BitmapTransformation {

    public CircleTransform(Context context) {

        super(context);
    }

    private static Bitmap cropCircle(BitmapPool pool, Bitmap source) {

        if (source == null) return null;

        // The shorter side sets the square: a 300x200 source gives size 200, x = 50 and y = 0,
        // which cuts 50 pixels from each side.
        int size = Math.min(source.getWidth(), source.getHeight());

        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;

        Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);

        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);

        if (result == null) {

            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        // A circle centered at (r, r) with radius r, for example (100, 100) with radius 100 for
        // size 200, fills the inscribed disc of the shader's square.
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        return result;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {

        // outWidth and outHeight are ignored, so the result is sized by the source's shorter side.
        return cropCircle(pool, toTransform);
    }

    @Override
    public String getId() {

        return getClass().getName();
    }
}

/*
 * Owns the single Volley request queue that ApiClient adds its requests to, created on the first
 * getInstance call with that call's context; contexts passed later are ignored.
 */
package com.elrilor.a100mph.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.android.volley.RequestQueue;

public class RequestManager {
    private static RequestManager instance;

    private final RequestQueue requestQueue;
    private static ImageLoader imageLoader;

    private RequestManager(Context context) {
        requestQueue = Volley.newRequestQueue(context);
        imageLoader = new ImageLoader(this.requestQueue,
                new ImageLoader.ImageCache() {
                    // LruCache's default sizeOf counts each entry as 1, so this limit is a count
                    // of bitmaps, not bytes.
                    private final LruCache<String, Bitmap> cache = new LruCache<>(100000000);

                    @Override
                    public Bitmap getBitmap(String url) {
                        return cache.get(url);
                    }

                    @Override
                    public void putBitmap(String url, Bitmap bitmap) {
                        cache.put(url, bitmap);
                    }
                });
    }

    private RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public static RequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new RequestManager(context);
        }
        return instance;
    }

    public <T> void addToRequestQueue(com.android.volley.Request<T> request) {
        // Every queued request shares the tag "App", so cancelAll with that tag would cancel them
        // together.
        request.setTag("App");
        getRequestQueue().add(request);
    }


}

package com.elrilor.a100mph.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.a.a.a.h;
import com.a.a.a.l;
import com.a.a.m;

/**
 * Process-wide holder of one request queue.
 */
public class RequestManager {
    private static RequestManager instance;

    private final m requestQueue;
    private static h imageLoader;

    private RequestManager(Context context) {
        requestQueue = l.a(context);
        imageLoader = new h(this.requestQueue,
                new h.a_2() {
                    // The cache limit is counted in entries, since no size override is given.
                    private final LruCache<String, Bitmap> cache = new LruCache<>(100000000);

                });
    }

    private m getRequestQueue() {
        return requestQueue;
    }

    /**
     * The first caller's context builds the queue, which may tie it to an activity.
     */
    public static RequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new RequestManager(context);
        }
        return instance;
    }

    public <T> void addToRequestQueue(com.a.a.l<T> request) {
        // Every request gets the tag "App", so queued requests can be cancelled together by that
        // tag.
        request.a((Object) "App");
        getRequestQueue().a(request);
    }


}

package com.elrilor.a100mph.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.a.a.i;
import com.a.a.l;
import com.a.a.n;
import com.a.a.t;
import com.elrilor.a100mph.PrefsManager;
import com.elrilor.a100mph.listener.ResponseListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Multipart POST request that uploads one or more bitmaps as JPEG parts together with form fields.
 */
public class MultipartUploadRequest extends l<String> {

    private final ResponseListener listener;
    private final Map<String, Object> params;
    private final Bitmap singleImage;
    private final ArrayList<Bitmap> imageList;
    private static String profilePictureKey = "profile_picture";
    private Context context;
    private com.b.a.a.a.j entityBuilder = com.b.a.a.a.j.a();
    private com.b.a.d multipartEntity;
    private String responseBody = null;
    private int requestCode;
    private ArrayList<String> imageKeys = null;

    /**
     * Constructor for Single Image Uploading Request
     */
    public MultipartUploadRequest(Context context, String url, ResponseListener listener,
                                  Bitmap bitmap, Map<String, Object> params, int requestCode) {
        // Method 1 is POST; the parts are built now, so params must be non-null.
        super(1, url, null);
        this.context = context;
        this.listener = listener;
        this.singleImage = bitmap;
        this.imageList = null;
        this.params = params;
        this.requestCode = requestCode;
        // The key is static and shared, so every single-image request sends under
        // "profile_picture".
        MultipartUploadRequest.profilePictureKey = "profile_picture";
        this.entityBuilder.a(com.b.a.a.a.e.BROWSER_COMPATIBLE);
        addSingleImage();
    }

    /**
     * Constructor for Multiple images saving request
     */
    public MultipartUploadRequest(Context context, String url, ResponseListener listener,
                                  ArrayList<Bitmap> bitmapList, Map<String, Object> params, int requestCode, ArrayList<String> keys) {
        super(1, url, null);
        this.context = context;
        this.listener = listener;
        this.singleImage = null;
        this.imageList = bitmapList;
        this.params = params;
        this.requestCode = requestCode;
        this.entityBuilder.a(com.b.a.a.a.e.BROWSER_COMPATIBLE);
        this.imageKeys = keys;
        addImageList();
    }

    private com.b.a.a.a.a.b_2 encodeBitmap(Bitmap bitmap) {
        com.b.a.a.a.a.b_2 reqEntity = null;
        if (bitmap != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Quality 25 of 100 keeps uploads small at the cost of image detail.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 25, out);
            byte[] data = out.toByteArray();
            // A time prefix makes file names differ between uploads, e.g.
            // "1700000000000profilepic.jpg".
            reqEntity = new com.b.a.a.a.a.b_2(data, System.currentTimeMillis() + "profilepic.jpg");
        }
        return reqEntity;
    }

    private void addSingleImage() {
        if (singleImage != null && encodeBitmap(singleImage) != null) {
            entityBuilder.a(profilePictureKey, encodeBitmap(singleImage));
        }

        for (Map.Entry<String, Object> entry : params.entrySet()) {
            entityBuilder.a((String) entry.getKey(), "" + entry.getValue());
            Log.e("" + entry.getKey(), ":" + entry.getValue());
        }
    }

    private void addImageList() {
        for (int i = 0; i < imageList.size(); i++) {
            // imageKeys must be at least as long as imageList; a null image is skipped but its key
            // index still advances.
            if (imageList.get(i) != null && encodeBitmap(imageList.get(i)) != null) {
                if (imageKeys != null) {
                    entityBuilder.a(imageKeys.get(i), encodeBitmap(imageList.get(i)));
                    Log.d("MultipartRequest", "buildMultiImgMultipartEntity: " + imageKeys.get(i));
                }
                Log.d("MultipartRequest", "buildMultiImgMultipartEntity: Image Uploaded");
            }
        }

        for (Map.Entry<String, Object> entry : params.entrySet()) {
            entityBuilder.a((String) entry.getKey(), "" + entry.getValue());
            Log.e("" + entry.getKey(), ":" + entry.getValue());
        }
    }

    /**
     * Runs off the main thread; it stores the body for handleResponse and always reports
     * "Uploaded" upward.
     */
    @Override
    protected n<String> a(i response) {
        Log.e("Response", "" + new String(response.b));
        Log.e("StatusCode", "" + response.a);
        try {
            responseBody = "" + new String(response.b);
        } catch (NullPointerException e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onFailure(true);
                listener.onError(null, requestCode);
            }
            responseBody = "";
        }
        return n.a("Uploaded",
                e());
    }

    @Override
    protected void b(String response) {
        handleResponse(response);
    }

    protected void handleResponse(String response) {
        Log.e("deliverResponse", "deliverResponse" + response);
        try {
            // An empty body is reported as a failure followed by an error with null text.
            if (!TextUtils.isEmpty(responseBody))
                listener.onSuccess(new JSONObject(responseBody), requestCode);
            else {
                listener.onFailure(true);
                listener.onError(null, requestCode);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onFailure(true);
                listener.onError(null, requestCode);
            }
        }
    }

    @Override
    public Map<String, String> g() {
        Map<String, String> headers = new HashMap<>();

        headers.put("app-version", "1.03");
        headers.put("Authorization", PrefsManager.getInstance().getSessionId());

        return headers;
    }

    @Override
    public String n() {
        // Valid only after o() has built multipartEntity; called first it throws.
        return multipartEntity.a().c();
    }

    @Override
    public byte[] o() {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            // The entity is built here, which sets the content type n() returns.
            multipartEntity = entityBuilder.c();
            multipartEntity.a(byteArrayOutputStream);
        } catch (IOException e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onFailure(true);
                listener.onError(null, requestCode);
            }
            t.c("IOException writing to ByteArrayOutputStream");
        }
        return byteArrayOutputStream.toByteArray();
    }
}

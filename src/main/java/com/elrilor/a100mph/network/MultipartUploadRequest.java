/*
 * Builds an authorised multipart POST whose parts are fixed at construction: either one image
 * under the key "profile_picture" or a list of images under caller-given keys, followed by every
 * params entry as a text part. Volley then calls getBody, which builds the entity, and
 * getBodyContentType, which reads its boundary-bearing type. The reply body is kept in
 * responseBody during parsing and turned into a JSONObject for the listener on delivery; an empty
 * or non-JSON body gives onFailure then onError, and a transport error onError then onFailure.
 */
package com.elrilor.a100mph.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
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
public class MultipartUploadRequest extends Request<String> {

    private final ResponseListener listener;
    private final Map<String, Object> params;
    private final Bitmap singleImage;
    private final ArrayList<Bitmap> imageList;
    /**
     * Static, so shared by every instance; the single-image constructor resets it to the same
     * value before adding the image part.
     */
    private static String profilePictureKey = "profile_picture";
    private Context context;
    private org.apache.http.entity.mime.MultipartEntityBuilder entityBuilder = org.apache.http.entity.mime.MultipartEntityBuilder.create();
    private org.apache.http.HttpEntity multipartEntity;
    private String responseBody = null;
    private int requestCode;
    /**
     * Parallel to imageList: key i names image i, so it must have an entry at every index where
     * imageList holds a non-null bitmap.
     */
    private ArrayList<String> imageKeys = null;

    /**
     * Constructor for Single Image Uploading Request
     */
    public MultipartUploadRequest(Context context, String url, ResponseListener listener,
                                  Bitmap bitmap, Map<String, Object> params, int requestCode) {
        // The parts are built now, so params must be non-null.
        super(Method.POST, url, error -> { listener.onError(error.getMessage(), requestCode); listener.onFailure(true); });
        this.context = context;
        this.listener = listener;
        this.singleImage = bitmap;
        this.imageList = null;
        this.params = params;
        this.requestCode = requestCode;
        MultipartUploadRequest.profilePictureKey = "profile_picture";
        this.entityBuilder.setMode(org.apache.http.entity.mime.HttpMultipartMode.BROWSER_COMPATIBLE);
        addSingleImage();
    }

    /**
     * Constructor for Multiple images saving request
     */
    public MultipartUploadRequest(Context context, String url, ResponseListener listener,
                                  ArrayList<Bitmap> bitmapList, Map<String, Object> params, int requestCode, ArrayList<String> keys) {
        super(Method.POST, url, error -> { listener.onError(error.getMessage(), requestCode); listener.onFailure(true); });
        this.context = context;
        this.listener = listener;
        this.singleImage = null;
        this.imageList = bitmapList;
        this.params = params;
        this.requestCode = requestCode;
        this.entityBuilder.setMode(org.apache.http.entity.mime.HttpMultipartMode.BROWSER_COMPATIBLE);
        this.imageKeys = keys;
        addImageList();
    }

    private org.apache.http.entity.mime.content.ByteArrayBody encodeBitmap(Bitmap bitmap) {
        org.apache.http.entity.mime.content.ByteArrayBody reqEntity = null;
        if (bitmap != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // JPEG at quality 25 of 100; the file name is the current time in milliseconds
            // followed by "profilepic.jpg", e.g. 1234profilepic.jpg for a clock reading of 1234.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 25, out);
            byte[] data = out.toByteArray();
            reqEntity = new org.apache.http.entity.mime.content.ByteArrayBody(data, System.currentTimeMillis() + "profilepic.jpg");
        }
        return reqEntity;
    }

    private void addSingleImage() {
        if (singleImage != null && encodeBitmap(singleImage) != null) {
            entityBuilder.addPart(profilePictureKey, encodeBitmap(singleImage));
        }

        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // Each value becomes text through "" + value, so a null value is sent as the text
            // "null".
            entityBuilder.addTextBody(entry.getKey(), "" + entry.getValue());
            Log.e("" + entry.getKey(), ":" + entry.getValue());
        }
    }

    private void addImageList() {
        for (int i = 0; i < imageList.size(); i++) {
            if (imageList.get(i) != null && encodeBitmap(imageList.get(i)) != null) {
                // With no key list the images are skipped and only logged, while the params are
                // still added below.
                if (imageKeys != null) {
                    entityBuilder.addPart(imageKeys.get(i), encodeBitmap(imageList.get(i)));
                    Log.d("MultipartRequest", "buildMultiImgMultipartEntity: " + imageKeys.get(i));
                }
                Log.d("MultipartRequest", "buildMultiImgMultipartEntity: Image Uploaded");
            }
        }

        for (Map.Entry<String, Object> entry : params.entrySet()) {
            entityBuilder.addTextBody(entry.getKey(), "" + entry.getValue());
            Log.e("" + entry.getKey(), ":" + entry.getValue());
        }
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        Log.e("Response", "" + new String(response.data));
        Log.e("StatusCode", "" + response.statusCode);
        try {
            // The raw body is kept in this field because the value later passed to deliverResponse
            // is always the fixed text "Uploaded".
            responseBody = "" + new String(response.data);
        } catch (NullPointerException e) {
            e.printStackTrace();
            responseBody = "";
        }
        // Reuses the request's own cache entry rather than one parsed from the response headers.
        return Response.success("Uploaded",
                getCacheEntry());
    }

    @Override
    protected void deliverResponse(String response) {
        handleResponse(response);
    }

    /**
     * The response argument is only logged; the outcome depends solely on responseBody, e.g. a
     * body of {"status":"101"} reaches onSuccess as that JSONObject.
     */
    protected void handleResponse(String response) {
        Log.e("deliverResponse", "deliverResponse" + response);
        try {
            if (!TextUtils.isEmpty(responseBody))
                listener.onSuccess(new JSONObject(responseBody), requestCode);
            else {
                // Here onFailure precedes onError, the reverse of the transport-error order set in
                // the constructors.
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
    public Map<String, String> getHeaders() {
        // Same version and session headers as ApiClient's authorised requests, with the session id
        // read when Volley asks for headers.
        Map<String, String> headers = new HashMap<>();

        headers.put("app-version", "1.03");
        headers.put("Authorization", PrefsManager.getInstance().getSessionId());

        return headers;
    }

    @Override
    public String getBodyContentType() {
        // Valid only after getBody() has built multipartEntity; called first it throws.
        return multipartEntity.getContentType().getValue();
    }

    @Override
    public byte[] getBody() {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            // The entity is built here, which sets the content type getBodyContentType() returns.
            multipartEntity = entityBuilder.build();
            multipartEntity.writeTo(byteArrayOutputStream);
        } catch (IOException e) {
            e.printStackTrace();
            VolleyLog.e("IOException writing to ByteArrayOutputStream");
            // Rethrown unchecked because an override of getBody cannot declare IOException.
            throw new IllegalStateException(e);
        }
        return byteArrayOutputStream.toByteArray();
    }
}

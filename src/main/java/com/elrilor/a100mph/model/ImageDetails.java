/*
 * Describes an image by local path, remote url, picture id and an in-memory Bitmap. Only url and
 * pic_id cross a Parcel, so path and bitmap are null on any copy rebuilt from one.
 */
package com.elrilor.a100mph.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class ImageDetails implements Parcelable {

    public static final Creator<ImageDetails> CREATOR = new Creator<ImageDetails>() {
        @Override
        public ImageDetails createFromParcel(Parcel in) {
            return new ImageDetails(in);
        }

        @Override
        public ImageDetails[] newArray(int size) {
            return new ImageDetails[size];
        }
    };

    String path,url,pic_id;
    /**
     * transient keeps the Bitmap out of Java serialization; writeToParcel also leaves it out.
     */
    transient Bitmap bitmap;

    public String getPath() {
        return path;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * This no-arg constructor builds an instance locally, with path and bitmap filled in
     * afterwards through the setters.
     */
    public ImageDetails(){

    }

    public String getUrl() {
        return url;
    }

    public String getPic_id() {
        return pic_id;
    }

    protected ImageDetails(Parcel in) {

        url = in.readString();
        pic_id = in.readString();
    }

    @Override
    public int describeContents() {

        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(url);
        dest.writeString(pic_id);
    }
}

/*
 * Parcelable bundle of a video URL, preview URL, image URL, local path and an isSelf flag, with
 * plain getters and setters.
 */
package com.support.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageVideoData implements Parcelable {
    private String url_video;
    private String url_preview;
    private String url_img;
    private  String local_path;
    private int isSelf;

    public ImageVideoData() {
    }

    public void setVideo(String video) {
        url_video = video;
    }

    public String getVideo() {
        return url_video;
    }

    public void setPreview(String preview) {
        url_preview = preview;
    }

    public String getPreview() {
        return url_preview;
    }

    public void setImage(String image) {
        url_img = image;
    }

    public String getImage() {
        return url_img;
    }

    public void setPath(String path) {
        local_path = path;
    }

    public String getPath() {
        return local_path;
    }

    public void setSelf(int self) {
        isSelf = self;
    }

    /**
     * Only the value 1 means true; 0, 2 or any other stored int returns false.
     */
    public boolean getSelf() {
        return isSelf == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order must match the Parcel constructor: three URLs, the local path, then isSelf.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(url_video);
        parcel.writeString(url_preview);
        parcel.writeString(url_img);
        parcel.writeString(local_path);
        parcel.writeInt(isSelf);
    }

    public static final Creator<ImageVideoData> CREATOR = new Creator<ImageVideoData>() {
        @Override
        public ImageVideoData[] newArray(int i) {
            return new ImageVideoData[i];
        }

        @Override
        public ImageVideoData createFromParcel(Parcel parcel) {
            return new ImageVideoData(parcel);
        }
    };

    /**
     * Being public, it can be called directly as well as through CREATOR; its reads mirror
     * writeToParcel.
     */
    public ImageVideoData(Parcel parcel) {
        url_video = parcel.readString();
        url_preview = parcel.readString();
        url_img = parcel.readString();
        local_path = parcel.readString();
        isSelf = parcel.readInt();
    }

}

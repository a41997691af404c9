/*
 * Parcelable state for one photo: file path, URI string, preview position and the mSetOrinigal and
 * mSelectFlag ints, read and written through getters and setters.
 */
package com.support.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PhotoBean implements Parcelable {
    private String mPath;
    private int mSetOrinigal;
    private int mSelectFlag;
    private String mUriString;
    private int mPreviewPosition;

    public PhotoBean() {
    }

    public void setPath(String path) {
        mPath = path;
    }

    public String getPath() {
        return mPath;
    }

    public String getUriString() {
        return mUriString;
    }

    public void setUriString(String uriString) {
        mUriString = uriString;
    }

    public void setPreviewPosition(int previewPosition) {
        this.mPreviewPosition = previewPosition;
    }

    public int getPreviewPosition() {
        return this.mPreviewPosition;
    }

    /**
     * Setter and getter names differ: setIsOrinigal pairs with getSetOrinigal, and setIsSelect
     * pairs with getIsSelect.
     */
    public void setIsOrinigal(int flag) {
        mSetOrinigal = flag;
    }

    public int getSetOrinigal() {
        return mSetOrinigal;
    }

    public void setIsSelect(int isSelect) {
        mSelectFlag = isSelect;
    }

    public int getIsSelect() {
        return mSelectFlag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The parcel order is path, mSetOrinigal, URI string, mSelectFlag, then position, which is not
     * the declaration order. PhotoBean(Parcel) reads in this same order, and both must change
     * together.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(mPath);
        parcel.writeInt(mSetOrinigal);
        parcel.writeString(mUriString);
        parcel.writeInt(mSelectFlag);
        parcel.writeInt(mPreviewPosition);
    }

    public static final Creator<PhotoBean> CREATOR = new Creator<PhotoBean>() {
        @Override
        public PhotoBean[] newArray(int i) {
            return new PhotoBean[i];
        }

        @Override
        public PhotoBean createFromParcel(Parcel parcel) {
            return new PhotoBean(parcel);
        }
    };

    /**
     * Public constructor used by CREATOR; each read mirrors one write above.
     */
    public PhotoBean(Parcel parcel) {
        mPath = parcel.readString();
        mSetOrinigal = parcel.readInt();
        mUriString = parcel.readString();
        mSelectFlag = parcel.readInt();
        mPreviewPosition = parcel.readInt();
    }
}

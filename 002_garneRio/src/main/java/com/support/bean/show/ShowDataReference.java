/*
 * Identifies one show either by a numeric id or by a string key, and can travel between Android
 * components as a Parcelable. Equality and hashing treat a null key and an empty key alike, so
 * references built in different ways compare consistently. getShowData resolves the reference
 * against the static show containers in ShowDBImpl, using the key when one is set and the id
 * otherwise.
 */
package com.support.bean.show;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class ShowDataReference implements Parcelable {

    public long show_id = 0;
    public String show_key;

    /**
     * Throws Error rather than an exception for a zero id. A reference built this way therefore
     * always has a usable id and no key.
     */
    public ShowDataReference(long show_id) {
        if (show_id == 0)
            throw new Error("id can not 0");
        this.show_id = show_id;
    }

    /**
     * Rejects null and empty keys, so a reference built this way always has a key and a show_id of
     * 0.
     */
    public ShowDataReference(String key) {
        if (TextUtils.isEmpty(key))
            throw new Error("key can not null");
        this.show_key = key;
    }

    /**
     * Skips the constructor checks, and must read the fields in the same order writeToParcel
     * writes them: id first, then key.
     */
    private ShowDataReference(Parcel in) {
        show_id = in.readLong();
        show_key = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(show_id);
        dest.writeString(show_key);
    }

    public static final Creator<ShowDataReference> CREATOR = new Creator<ShowDataReference>() {
        @Override
        public ShowDataReference createFromParcel(Parcel in) {
            return new ShowDataReference(in);
        }

        @Override
        public ShowDataReference[] newArray(int size) {
            return new ShowDataReference[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        // Equal when the ids match and either both keys are empty or both are non-empty and equal.
        // For example, (5, null) equals (5, ""), but (5, "a") does not equal (5, null).
        if (o != null) {
            if (o == this) {
                return true;
            } else if (o instanceof ShowDataReference) {
                ShowDataReference data = (ShowDataReference) o;
                if (show_id == data.show_id) {
                    if (!TextUtils.isEmpty(show_key)) {
                        return !TextUtils.isEmpty(data.show_key) && show_key.equals(data.show_key);
                    } else if (!TextUtils.isEmpty(data.show_key)) {
                        return false;
                    }
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = (int) (show_id ^ (show_id >>> 32));
        // An empty key adds 0, just as a null key does, so (5, null) and (5, "") hash alike,
        // matching equals.
        result = 31 * result + (TextUtils.isEmpty(show_key) ? 0 : show_key.hashCode());
        return result;
    }


    public ShowData getShowData() {
        // A non-empty key takes precedence, so the id is consulted only when no key is set. The
        // result is null when the matching container has not been set.
        if (!TextUtils.isEmpty(show_key)) {
            if (ShowDBImpl.showMap != null) {
                return ShowDBImpl.showMap.get(show_key);
            }
        } else {
            if (ShowDBImpl.showArray != null) {
                return ShowDBImpl.showArray.get(show_id);
            }
        }
        return null;
    }
}

/*
 * Holds metadata for one video entry: folder id, path, names, thumbnail, add time, duration and a
 * selection flag. These are plain get/set properties, and the class is a Parcelable so it can pass
 * between Android components. writeToParcel and the Parcel constructor move the fields in one
 * fixed order, and CREATOR uses that constructor to rebuild instances.
 */
package garneRio.plugin_live.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoBean implements Parcelable {
    private String bucketId;                //文件夹ID
    private String mPath;                   //视频路径
    private String mName;
    private String fileName;                //视频文件全名
    private String img_thumbnail;
    private long dateAdded;                 //时间戳
    private long duration;                  //时长
    /**
     * Stored, parcelled and printed as a plain int; nothing here interprets its values.
     */
    private int mSelectFlag;                //是否是被选中状态
    public VideoBean() {
    }

    public String getImg_thumbnail() {
        return img_thumbnail;
    }

    public void setImg_thumbnail(String img_thumbnail) {
        this.img_thumbnail = img_thumbnail;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public String getBucketId() {
        return bucketId;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public String getPath() {
        return mPath;
    }

    public void setPath(String mPath) {
        this.mPath = mPath;
    }

    public int getSelectFlag() {
        return mSelectFlag;
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public void setSelectFlag(int mSelectFlag) {
        this.mSelectFlag = mSelectFlag;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the path, bucket id, name, add time, select flag, duration and file name, in that
     * order. img_thumbnail is not written. A new field must be added at the same position here and
     * in the Parcel constructor, or every value after it is read into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mPath);
        dest.writeString(bucketId);
        dest.writeString(mName);
        dest.writeLong(dateAdded);
        dest.writeInt(mSelectFlag);
        dest.writeLong(duration);
        dest.writeString(fileName);
    }
    /**
     * Reads in exactly the order writeToParcel writes, so img_thumbnail stays null in a copy
     * rebuilt from a parcel.
     */
    public VideoBean(Parcel in) {
        mPath = in.readString();
        bucketId = in.readString();
        mName = in.readString();
        dateAdded = in.readLong();
        mSelectFlag = in.readInt();
        duration = in.readLong();
        fileName = in.readString();
    }

    /**
     * Android uses this to rebuild single objects and typed arrays when reading the parcel.
     */
    public static final Parcelable.Creator<VideoBean> CREATOR = new Creator() {
        @Override
        public VideoBean[] newArray(int size) {
            return new VideoBean[size];
        }

        @Override
        public VideoBean createFromParcel(Parcel in) {
            return new VideoBean(in);
        }
    };

    /**
     * Includes img_thumbnail, so printing an object before and after parcelling can differ in that
     * field.
     */
    @Override
    public String toString() {
        return "VideoBean{" +
                "bucketId='" + bucketId + '\'' +
                ", mPath='" + mPath + '\'' +
                ", mName='" + mName + '\'' +
                ", fileName='" + fileName + '\'' +
                ", img_thumbnail='" + img_thumbnail + '\'' +
                ", dateAdded=" + dateAdded +
                ", duration=" + duration +
                ", mSelectFlag=" + mSelectFlag +
                '}';
    }
}

/*
 * Plain data holder for one student's device position and school details, moved between Android
 * components as a Parcelable. writeToParcel writes each field in a fixed order, and CREATOR's
 * createFromParcel reads them back in exactly that order through the setters. The two sequences
 * must stay aligned whenever a field is added, removed or reordered, because a mismatch shifts
 * every later value.
 */
package garneRio.plugin_SecurityMap.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class StudentsPoint implements Parcelable {
    /**
     * String fields may be null; Parcel writeString and readString pass null through unchanged.
     */
    private String imei;
    private String report_time;
    /**
     * Coordinates default to 0.0 on a new instance; unlike PosInfo, this class has no invalid
     * sentinel.
     */
    private double lng_baidu;
    private double lat_baidu;
    private String addr;
    private String avatar;
    private String child_name;            //姓名
    /**
     * Held as a String here, whereas ParentCarePersonInfo and ActivityMapIntentData keep the child
     * uid as a long.
     */
    private String uid_child;
    private String real_name;
    private String school_id;
    private String grade_type_id;
    private String grade_id;
    private String grade_name;
    private String class_id;
    private String class_name;
    private String name;
    private String tel;
    private String position_type;
    private int distance;//当前位置离您有多远
    private String student_type_name; //身份
    /**
     * io, bat and terminalType are raw ints passed through unchanged; this class checks no range.
     */
    private int io;
    private int bat;
    private int terminalType;
    private int is_hfl_button_on;
    private int rest_hfl_time;//今日藍牙停留時間（剩餘）    s
    private int standard_hfl_time_lenth;//标准停留时间
    private int group_id;//mac关联Id

    /**
     * Getters and setters do no validation or copying; they store and return exactly what they are
     * given.
     */
    public String getChild_name() {
        return child_name;
    }

    public void setChild_name(String child_name) {
        this.child_name = child_name;
    }

    public int getTerminalType() {
        return terminalType;
    }

    public void setTerminalType(int terminalType) {
        this.terminalType = terminalType;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getReport_time() {
        return report_time;
    }

    public void setReport_time(String report_time) {
        this.report_time = report_time;
    }

    public double getLng_baidu() {
        return lng_baidu;
    }

    public void setLng_baidu(double lng_baidu) {
        this.lng_baidu = lng_baidu;
    }

    public double getLat_baidu() {
        return lat_baidu;
    }

    public void setLat_baidu(double lat_baidu) {
        this.lat_baidu = lat_baidu;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUid_child() {
        return uid_child;
    }

    public void setUid_child(String uid_child) {
        this.uid_child = uid_child;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public String getSchool_id() {
        return school_id;
    }

    public void setSchool_id(String school_id) {
        this.school_id = school_id;
    }

    public String getGrade_type_id() {
        return grade_type_id;
    }

    public void setGrade_type_id(String grade_type_id) {
        this.grade_type_id = grade_type_id;
    }

    public String getGrade_id() {
        return grade_id;
    }

    public void setGrade_id(String grade_id) {
        this.grade_id = grade_id;
    }

    public String getGrade_name() {
        return grade_name;
    }

    public void setGrade_name(String grade_name) {
        this.grade_name = grade_name;
    }

    public String getClass_id() {
        return class_id;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getPosition_type() {
        return position_type;
    }

    public void setPosition_type(String position_type) {
        this.position_type = position_type;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getIo() {
        return io;
    }

    public void setIo(int io) {
        this.io = io;
    }

    public int getBat() {
        return bat;
    }

    public int getIs_hfl_button_on() {
        return is_hfl_button_on;
    }

    public int getStandard_hfl_time_lenth() {
        return standard_hfl_time_lenth;
    }

    public int getRest_hfl_time() {
        return rest_hfl_time;
    }

    public int getGroup_id() {
        return group_id;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }

    public void setBat(int bat) {
        this.bat = bat;
    }

    public void setIs_hfl_button_on(int is_hfl_button_on) {
        this.is_hfl_button_on = is_hfl_button_on;
    }

    public void setStandard_hfl_time_lenth(int standard_hfl_time_lenth) {
        this.standard_hfl_time_lenth = standard_hfl_time_lenth;
    }

    public void setRest_hfl_time(int rest_hfl_time) {
        this.rest_hfl_time = rest_hfl_time;
    }

    public String getStudent_type_name() {
        return student_type_name;
    }

    public void setStudent_type_name(String student_type_name) {
        this.student_type_name = student_type_name;
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order is the wire format. Strings and ints are interleaved; for example, distance is
     * written between position_type and student_type_name. createFromParcel must read the same
     * type at each step.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imei);
        dest.writeString(report_time);
        dest.writeDouble(lng_baidu);
        dest.writeDouble(lat_baidu);
        dest.writeString(addr);
        dest.writeString(avatar);
        dest.writeString(child_name);
        dest.writeString(uid_child);
        dest.writeString(real_name);
        dest.writeString(school_id);
        dest.writeString(grade_type_id);
        dest.writeString(grade_id);
        dest.writeString(grade_name);
        dest.writeString(class_id);
        dest.writeString(class_name);
        dest.writeString(name);
        dest.writeString(tel);
        dest.writeString(position_type);
        dest.writeInt(distance);
        dest.writeString(student_type_name);
        dest.writeInt(io);
        dest.writeInt(bat);
        dest.writeInt(terminalType);
        dest.writeInt(is_hfl_button_on);
        dest.writeInt(rest_hfl_time);
        dest.writeInt(standard_hfl_time_lenth);
        // group_id is written last, so any field appended after it must also be read after
        // setGroup_id.
        dest.writeInt(group_id);
    }

    /**
     * The Parcelable framework looks up this static field by the name CREATOR to rebuild
     * instances.
     */
    public static final Creator<StudentsPoint> CREATOR = new Creator<StudentsPoint>() {
        @Override
        public StudentsPoint createFromParcel(Parcel source) {
            // The no-argument constructor leaves every field at its default until the reads below
            // fill them in writeToParcel's order.
            StudentsPoint studentsPoint = new StudentsPoint();
            studentsPoint.setImei(source.readString());
            studentsPoint.setReport_time(source.readString());
            studentsPoint.setLng_baidu(source.readDouble());
            studentsPoint.setLat_baidu(source.readDouble());
            studentsPoint.setAddr(source.readString());
            studentsPoint.setAvatar(source.readString());
            studentsPoint.setChild_name(source.readString());
            studentsPoint.setUid_child(source.readString());
            studentsPoint.setReal_name(source.readString());
            studentsPoint.setSchool_id(source.readString());
            studentsPoint.setGrade_type_id(source.readString());
            studentsPoint.setGrade_id(source.readString());
            studentsPoint.setGrade_name(source.readString());
            studentsPoint.setClass_id(source.readString());
            studentsPoint.setClass_name(source.readString());
            studentsPoint.setName(source.readString());
            studentsPoint.setTel(source.readString());
            studentsPoint.setPosition_type(source.readString());
            studentsPoint.setDistance(source.readInt());
            studentsPoint.setStudent_type_name(source.readString());
            studentsPoint.setIo(source.readInt());
            studentsPoint.setBat(source.readInt());
            studentsPoint.setTerminalType(source.readInt());
            studentsPoint.setIs_hfl_button_on(source.readInt());
            studentsPoint.setRest_hfl_time(source.readInt());
            studentsPoint.setStandard_hfl_time_lenth(source.readInt());
            studentsPoint.setGroup_id(source.readInt());
            return studentsPoint;
        }

        // Returns an array of nulls of the requested size, which the framework fills when it reads
        // typed arrays.
        @Override
        public StudentsPoint[] newArray(int size) {
            return new StudentsPoint[size];
        }
    };
}

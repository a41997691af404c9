/*
 * Stores one reported student location as a database row mapped by the db_table and db_column
 * annotations, and converts it to and from the StudentsPoint bean. Every column is text.
 * setStudentPoint turns the bean's numeric coordinates and counters into strings, and
 * getStudentPoint parses them back, so a row must hold numeric text in those columns before it is
 * read back. The id, userId and identityType columns take no part in that conversion and are set
 * through their own setters.
 */
package garneRio.plugin_SecurityMap.dbutil;

import com.support.db.base.db_column;
import com.support.db.base.db_primarykey;
import com.support.db.base.db_table;

import java.io.Serializable;

import garneRio.plugin_SecurityMap.beans.StudentsPoint;

@db_table(name = "EduYunMapPoint")
public class EduYunMapPoint implements Serializable {

	/**
	 * Explicit, so the serialized form does not depend on a computed default identifier.
	 */
	private static final long serialVersionUID = 2251005379511588568L;
	/**
	 * Primary key kept in the _id column; neither conversion method reads or writes it.
	 */
	@db_primarykey
	@db_column(name = "_id")
	private int id;
	/**
	 * userId and identityType are set only through their own setters and are not carried into
	 * StudentsPoint.
	 */
	@db_column(name = "userId")
	private String userId;
	@db_column(name = "identityType")
	private String identityType;
	@db_column(name = "imei")
	private String imei;
	@db_column(name = "report_time")
	private String report_time;
	/**
	 * Coordinates are kept as text. getStudentPoint reads them with Double.parseDouble, which
	 * throws NullPointerException on null and NumberFormatException on non-numeric text.
	 */
	@db_column(name = "lng_baidu")
	private String lng_baidu;
	@db_column(name = "lat_baidu")
	private String lat_baidu;
	@db_column(name = "addr")
	private String addr;
	@db_column(name = "uid_child")
	private String uid_child;
	@db_column(name = "real_name")
	private String real_name;
	@db_column(name = "school_id")
	private String school_id;
	@db_column(name = "grade_type_id")
	private String grade_type_id;
	@db_column(name = "grade_id")
	private String grade_id;
	@db_column(name = "grade_name")
	private String grade_name;
	@db_column(name = "class_id")
	private String class_id;
	@db_column(name = "class_name")
	private String class_name;
	@db_column(name = "name")
	private String name;
	@db_column(name = "tel")
	private String tel;
	@db_column(name = "position_type")
	private String position_type;
	/**
	 * distance, io and bat are read back with Integer.parseInt, so they must hold whole numbers:
	 * "350" parses, while "12.5" or null raises NumberFormatException.
	 */
	@db_column(name = "distance")
	private String distance;
	@db_column(name = "io")
	private String io;
	@db_column(name = "bat")
	private String bat;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getIdentityType() {
		return identityType;
	}

	public void setIdentityType(String identityType) {
		this.identityType = identityType;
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

	public String getLng_baidu() {
		return lng_baidu;
	}

	public void setLng_baidu(String lng_baidu) {
		this.lng_baidu = lng_baidu;
	}

	public String getLat_baidu() {
		return lat_baidu;
	}

	public void setLat_baidu(String lat_baidu) {
		this.lat_baidu = lat_baidu;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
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

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getIo() {
		return io;
	}

	public void setIo(String io) {
		this.io = io;
	}
	public String getBat() {
		return bat;
	}

	public void setBat(String bat) {
		this.bat = bat;
	}

	/**
	 * Copies every location field from the bean, turning numbers into text by string
	 * concatenation; for example, a longitude of 116.5 becomes "116.5" and a distance of 350
	 * becomes "350". id, userId and identityType are left unchanged. A null point throws
	 * NullPointerException at the first getter.
	 */
	public void setStudentPoint(StudentsPoint point) {
		this.imei = point.getImei();
		this.report_time = point.getReport_time();
		this.lng_baidu = point.getLng_baidu() + "";
		this.lat_baidu = point.getLat_baidu() + "";
		this.addr = point.getAddr();
		this.uid_child = point.getUid_child();
		this.real_name = point.getReal_name();
		this.school_id = point.getSchool_id();
		this.grade_type_id = point.getGrade_type_id();
		this.grade_id = point.getGrade_id();
		this.grade_name = point.getGrade_name();
		this.class_id = point.getClass_id();
		this.class_name = point.getClass_name();
		this.name = point.getName();
		this.tel = point.getTel();
		this.position_type = point.getPosition_type();
		this.distance = point.getDistance()+"";
		this.io = point.getIo()+"";
		this.bat = point.getBat()+"";
	}

	/**
	 * Builds a new bean from the stored text. String fields pass through as they are and numeric
	 * ones are parsed, so values written by setStudentPoint round-trip. A parse failure propagates
	 * as an exception, and no bean is returned.
	 */
	public StudentsPoint getStudentPoint() {
		StudentsPoint point = new StudentsPoint();
		point.setImei(getImei());
		point.setReport_time(getReport_time());
		point.setLng_baidu(Double.parseDouble(getLng_baidu()));
		point.setLat_baidu(Double.parseDouble(getLat_baidu()));
		point.setAddr(getAddr());
		point.setUid_child(getUid_child());
		point.setReal_name(getReal_name());
		point.setSchool_id(getSchool_id());
		point.setGrade_type_id(getGrade_type_id());
		point.setGrade_id(getGrade_id());
		point.setGrade_name(getGrade_name());
		point.setClass_id(getClass_id());
		point.setClass_name(getClass_name());
		point.setName(getName());
		point.setTel(getTel());
		point.setPosition_type(getPosition_type());
		point.setDistance(Integer.parseInt(getDistance()));
		point.setIo(Integer.parseInt(getIo()));
		point.setBat(Integer.parseInt(getBat()));
		return point;
	}
}

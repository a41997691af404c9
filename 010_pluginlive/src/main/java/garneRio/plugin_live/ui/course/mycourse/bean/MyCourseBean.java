/*
 * Holds one course record, parsed from a JSON object, in public fields that also have getters and
 * setters. CourseListAdapter reads it both ways, taking is_score_course, teacher_name and
 * subjectName directly from the fields. The JSON constructor fills most fields through their
 * setters from keys of the same name. The exceptions are the subject name, which comes from the
 * subject_name key, and is_score_course, which is assigned directly. Missing keys give org.json's
 * fallbacks: empty strings, 0 for ints and longs, and NaN for the two doubles.
 */
package garneRio.plugin_live.ui.course.mycourse.bean;

import org.json.JSONObject;

public class MyCourseBean {
	/**
	 * Parsed with optDouble, so a missing or non-numeric price is NaN rather than 0; the adapter
	 * formats it into the price label.
	 */
	public double price;
	public int course_id;
	public int course_summary_id;
	public int coursetype;
	public int live_id;
	public String course_name;
	public String teacher_img;
	public String teacher_img_thumbnail;
	public String start_time;
	public int member_count;
	public int grade_list_id;
	public int phase_list_id;
	public int subject_list_id;
	public int time_span;
	public int live_type;
	public int bought;
	public double rate;
	public String end_time;
	public String teacher_name;
	/**
	 * The adapter treats 0, 1 and 2 as distinct row states, and state 2 swaps the price for a
	 * homework note.
	 */
	public int live_status;
	public String grade_name;
	public long uid;
	/**
	 * Read by the adapter only when live_status is 2, where the values 1 and 2 select the two
	 * homework notes.
	 */
	public int undo_course;
	public int change_status;
	public String subjectName;
	/**
	 * Any nonzero value makes the adapter label the price with 积分 instead of ￥. It has no accessor
	 * and is read as a field.
	 */
	public int is_score_course;

	/**
	 * Leaves every field at its Java default, so strings are null here. The JSON constructor
	 * differs: there, absent keys give empty strings.
	 */
	public MyCourseBean(){

	}
	/**
	 * resJsonObject must be non-null. No key is required, since each opt call falls back to a
	 * default instead of throwing.
	 */
	public MyCourseBean(JSONObject resJsonObject){
		setCourse_name(resJsonObject.optString("course_name"));
		setEnd_time(resJsonObject.optString("end_time"));
		setGrade_name(resJsonObject.optString("grade_name"));
		setStart_time(resJsonObject.optString("start_time"));
		setTeacher_img(resJsonObject.optString("teacher_img"));
		setTeacher_img_thumbnail(resJsonObject.optString("teacher_img_thumbnail"));
		setTeacher_name(resJsonObject.optString("teacher_name"));
		setUid(resJsonObject.optLong("uid"));
		// optDouble yields NaN for an absent rate, as it does for price below.
		setRate(resJsonObject.optDouble("rate"));
		setLive_id(resJsonObject.optInt("live_id"));
		setBought(resJsonObject.optInt("bought"));
		setChange_status(resJsonObject.optInt("change_status"));
		setGrade_list_id(resJsonObject.optInt("grade_list_id"));
		setLive_status(resJsonObject.optInt("live_status"));
		setLive_type(resJsonObject.optInt("live_type"));
		setMember_count(resJsonObject.optInt("member_count"));
		setPhase_list_id(resJsonObject.optInt("phase_list_id"));
		setTime_span(resJsonObject.optInt("time_span"));
		setUndo_course(resJsonObject.optInt("undo_course"));
		setCoursetype(resJsonObject.optInt("coursetype"));
		setCourse_id(resJsonObject.optInt("course_id"));
		setCourse_summary_id(resJsonObject.optInt("course_summary_id"));
		setPrice(resJsonObject.optDouble("price"));
		// The key subject_name differs from the field name subjectName.
		setSubjectName(resJsonObject.optString("subject_name"));
		is_score_course=resJsonObject.optInt("is_score_course");
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public int getCourse_id() {
		return course_id;
	}

	public void setCourse_id(int course_id) {
		this.course_id = course_id;
	}

	public int getCourse_summary_id() {
		return course_summary_id;
	}

	public void setCourse_summary_id(int course_summary_id) {
		this.course_summary_id = course_summary_id;
	}

	/**
	 * Course type 3 makes the adapter add a per-lesson suffix to the price and drop the subject
	 * from the grade line.
	 */
	public int getCoursetype() {
		return coursetype;
	}

	public void setCoursetype(int coursetype) {
		this.coursetype = coursetype;
	}

	public int getLive_id() {
		return live_id;
	}

	public void setLive_id(int live_id) {
		this.live_id = live_id;
	}

	public String getCourse_name() {
		return course_name;
	}

	public void setCourse_name(String course_name) {
		this.course_name = course_name;
	}

	public String getTeacher_img() {
		return teacher_img;
	}

	public void setTeacher_img(String teacher_img) {
		this.teacher_img = teacher_img;
	}

	/**
	 * The adapter passes this URL to its image cache for the teacher avatar; from JSON it is an
	 * empty string when the key is absent.
	 */
	public String getTeacher_img_thumbnail() {
		return teacher_img_thumbnail;
	}

	public void setTeacher_img_thumbnail(String teacher_img_thumbnail) {
		this.teacher_img_thumbnail = teacher_img_thumbnail;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public int getMember_count() {
		return member_count;
	}

	public void setMember_count(int member_count) {
		this.member_count = member_count;
	}

	public int getGrade_list_id() {
		return grade_list_id;
	}

	public void setGrade_list_id(int grade_list_id) {
		this.grade_list_id = grade_list_id;
	}

	public int getPhase_list_id() {
		return phase_list_id;
	}

	public void setPhase_list_id(int phase_list_id) {
		this.phase_list_id = phase_list_id;
	}

	public int getSubject_list_id() {
		return subject_list_id;
	}

	public void setSubject_list_id(int subject_list_id) {
		this.subject_list_id = subject_list_id;
	}

	public int getTime_span() {
		return time_span;
	}

	public void setTime_span(int time_span) {
		this.time_span = time_span;
	}

	public int getLive_type() {
		return live_type;
	}

	public void setLive_type(int live_type) {
		this.live_type = live_type;
	}

	public int getBought() {
		return bought;
	}

	public void setBought(int bought) {
		this.bought = bought;
	}

	public double getRate() {
		return rate;
	}

	public void setRate(double rate) {
		this.rate = rate;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getTeacher_name() {
		return teacher_name;
	}

	public void setTeacher_name(String teacher_name) {
		this.teacher_name = teacher_name;
	}

	public int getLive_status() {
		return live_status;
	}

	public void setLive_status(int live_status) {
		this.live_status = live_status;
	}

	/**
	 * The adapter always sets this as the grade text and follows it with the subject unless
	 * coursetype is 3.
	 */
	public String getGrade_name() {
		return grade_name;
	}

	public void setGrade_name(String grade_name) {
		this.grade_name = grade_name;
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public int getUndo_course() {
		return undo_course;
	}

	public void setUndo_course(int undo_course) {
		this.undo_course = undo_course;
	}
	public int getChange_status() {
		return change_status;
	}

	public void setChange_status(int change_status) {
		this.change_status = change_status;
	}

	/**
	 * Holds the value parsed from subject_name, or null on a bean made with the no-argument
	 * constructor and never set.
	 */
	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}
}

/*
 * Parses one attendance result JSON object into public fields. The name, time and five counts use
 * opt getters, so a missing key gives an empty string or zero. Each of the four student arrays is
 * converted into AttMoveSubject entries and appended to its final list.
 */
package garneRio.EduYunClient.plugin.plugin_attendance.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import garneRio.EduYunClient.plugin.plugin_attendance.Moving.movingdata.AttMoveSubject;

public class AttCourseResult {
	public String att_name,att_time;
	public int should_count,absent_count,late_count, leave_count, normal_count;
	public final List<AttMoveSubject> absent_list = new ArrayList<>(), late_list = new ArrayList<>(),leave_list = new ArrayList<>(),normal_list = new ArrayList<>();

	public AttCourseResult(JSONObject object){
		att_name = object.optString("att_name");
		att_time = object.optString("att_time");
		should_count = object.optInt("should_count");
		absent_count = object.optInt("absent_count");
		late_count = object.optInt("late_count");
		leave_count = object.optInt("leave_count");
		normal_count = object.optInt("normal_count");
		decodeArray(object.optJSONArray("absent_list"),absent_list);
		decodeArray(object.optJSONArray("late_list"),late_list);
		decodeArray(object.optJSONArray("leave_list"),leave_list);
		decodeArray(object.optJSONArray("normal_list"),normal_list);
	}

	/**
	 * Appends one AttMoveSubject per array element, in index order. A missing array leaves the
	 * list empty.
	 */
	private static void decodeArray(JSONArray array,List<AttMoveSubject> list){
		if (array == null){
			return;
		}
		int length = array.length();
		for (int i = 0;i < length;i++){
			list.add(new AttMoveSubject(array.optJSONObject(i)));
		}
	}

}

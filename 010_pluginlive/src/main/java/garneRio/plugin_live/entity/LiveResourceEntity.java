/*
 * Requests the live-course resource catalogue for the current user over the host's TCP channel and
 * turns the JSON reply into grade and subject entity lists for a caller-supplied listener.
 * getLiveResource builds a request holding only the uid and sends it as command pair 25/4. The
 * anonymous onTcpListener parses the reply when it arrives, so the lists reach the caller later
 * through the listener, never as a return value.
 */
package garneRio.plugin_live.entity;

import android.app.Activity;
import android.content.Context;

import com.support.bean.BaseData;
import com.support.db.dbdata.live.grade.GradeEntity;
import com.support.db.dbdata.live.phase.PhaseEntity;
import com.support.db.dbdata.live.subject.SubjectEntity;
import com.support.impl.HostImpl;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 能上课的年级（grade_list）、阶段（phase_list）、科目（subject_list）集合
 */
public class LiveResourceEntity {
    /**
     * Receives the parsed lists; either argument is null, not an empty list, when the reply lacked
     * that array or the array had no entries.
     */
    public interface CallBackListener {
        public void callBack(List<GradeEntity> grade_list, List<SubjectEntity> subject_list);
    }

    /**
     * The context is cast to Activity for startTcp, so passing any other Context type throws
     * ClassCastException before a request is sent.
     */
    public static void getLiveResource(Context context, final CallBackListener listener) {
        try {
            JSONObject jsonObject = new JSONObject();
            // The uid comes from the BaseData singleton for this context rather than from a
            // parameter, so the caller cannot ask on behalf of another user.
            jsonObject.put("uid", BaseData.getInstance(context).uid);
            HostImpl.getHostInterface(context).startTcp((Activity) context, 25, 4, jsonObject.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult tcpResult) {
                    // A reply is used only when it is non-null, successful and echoes the same
                    // 25/4 command pair; any other reply leaves the listener uncalled.
                    if (tcpResult != null && tcpResult.getMaincommond() == 25 && tcpResult.getSubcommond() == 4 && tcpResult.isSuccessed()) {
                        try {
                            JSONObject js = new JSONObject(tcpResult.getContent());
                            JSONArray grade_arr = js.optJSONArray("grade_list");
                            JSONArray phase_arr = js.optJSONArray("phase_list");
                            JSONArray fun_arr = js.optJSONArray("fun_list");
                            JSONArray subject_arr = js.optJSONArray("subject_list");

                            List<GradeEntity> gradeEntityList = null;
                            // The list is created only for a non-empty array; with zero entries
                            // the loop below never runs, so the null list is never dereferenced
                            // and the callback receives null.
                            if (grade_arr != null && grade_arr.length() > 0) {
                                gradeEntityList = new ArrayList<>();
                            }
                            for (int gIndex = 0; grade_arr != null && gIndex < grade_arr.length(); gIndex ++) {
                                // Each element must be a JSON object, because the cast is
                                // unchecked and a ClassCastException is not caught by the
                                // JSONException handler.
                                JSONObject gJs = (JSONObject) grade_arr.get(gIndex);
                                GradeEntity gradeEntity = new GradeEntity();
                                gradeEntity.name = gJs.optString("name");
                                // A missing numeric key becomes 0 through optInt, and a missing
                                // name becomes an empty string through optString.
                                gradeEntity.grade_id = gJs.optInt("id");
                                gradeEntity.phase_id = gJs.optInt("phase_id");
                                gradeEntityList.add(gradeEntity);
                            }

                            List<PhaseEntity> phaseEntityList = null;
                            if (phase_arr != null && phase_arr.length() > 0) {
                                phaseEntityList = new ArrayList<>();
                            }
                            for (int gIndex = 0; phase_arr != null && gIndex < phase_arr.length(); gIndex ++) {
                                JSONObject gJs = (JSONObject) phase_arr.get(gIndex);
                                PhaseEntity phaseEntity = new PhaseEntity();
                                phaseEntity.name = gJs.optString("name");
                                phaseEntity.phase_id = gJs.optInt("id");
                                phaseEntityList.add(phaseEntity);
                            }

                            List<SubjectEntity> subjectEntityList = null;
                            if (subject_arr != null && subject_arr.length() > 0) {
                                subjectEntityList = new ArrayList<>();
                            }
                            for (int gIndex = 0; subject_arr != null && gIndex < subject_arr.length(); gIndex ++) {
                                JSONObject gJs = (JSONObject) subject_arr.get(gIndex);
                                SubjectEntity subjectEntity = new SubjectEntity();
                                subjectEntity.name = gJs.optString("name");
                                subjectEntity.subject_id = gJs.optInt("id");
                                // phase_ids is kept as the raw string without being split or
                                // parsed.
                                subjectEntity.phase_ids = gJs.optString("phase_ids");
                                subjectEntityList.add(subjectEntity);
                            }


                            if (listener != null) {
                                listener.callBack(gradeEntityList, subjectEntityList);
                            }
                        }catch (JSONException e) {
                            // A parse error is only printed, and the listener is not called.
                            e.printStackTrace();
                        }
                    }
                }
            });
        }catch (JSONException e) {
            // If building the request fails, nothing is sent and the listener is never called.
            e.printStackTrace();
        }
    }
}

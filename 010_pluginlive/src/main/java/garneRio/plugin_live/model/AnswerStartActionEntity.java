/*
 * Loads a question's start parameters from a HashMap into one static instance, which is created on
 * the first call and overwritten on each later call.
 */
package garneRio.plugin_live.model;

import java.util.HashMap;
import java.util.List;

public class AnswerStartActionEntity {
    //问题编号
    public String answer_id;
    //题型
    public int ir_type;
    //选项内容
    public List<String> chooseitem;
    //问题限时
    public int time_limit;
    //问题难度
    public int difficulty_level;
    //题目正确答案
    public String right_answer;
    //问题地址
    public String question_url;

    private static AnswerStartActionEntity startActionEntity;
    public static AnswerStartActionEntity getStartActionEntity(HashMap<String, Object> hashMap) {
        if (startActionEntity == null){
            startActionEntity = new AnswerStartActionEntity();
        }
        startActionEntity.answer_id = (String) hashMap.get("answer_id");
        // Stores the map's own list reference; no copy is made.
        startActionEntity.chooseitem = (List<String>) hashMap.get("chooseitem");
        // These casts unbox, so a missing time_limit, difficulty_level or ir_type key throws
        // NullPointerException and leaves the shared instance partly updated.
        startActionEntity.time_limit = (int) hashMap.get("time_limit");
        startActionEntity.difficulty_level =(int) hashMap.get("difficulty_level");
        startActionEntity.right_answer = (String) hashMap.get("right_answer");
        startActionEntity.ir_type = (int) hashMap.get("ir_type");
        startActionEntity.question_url = (String) hashMap.get("question_url");

        return startActionEntity;
    }
}

/*
 * Reads a question id from a HashMap into one shared, reused instance.
 */
package garneRio.plugin_live.model;

import java.util.HashMap;

public class AnswerEndActionEntity {
    //问题编号
    public String answer_id;

    /**
     * Created on the first call and then reused, so each call overwrites earlier results.
     */
    private static AnswerEndActionEntity endActionEntity;
    public static AnswerEndActionEntity getEndActionEntity(HashMap<String, Object> hashMap) {
        if (endActionEntity == null){
            endActionEntity = new AnswerEndActionEntity();
        }
        endActionEntity.answer_id = (String) hashMap.get("answer_id");
        return endActionEntity;
    }
}

/*
 * Builds the result record for a finished question from a HashMap: its id, difficulty level, the
 * users who answered right and wrong, the right answer and the analysis text. The single static
 * instance is created on the first call, and every later call overwrites its fields, so a caller
 * keeping an earlier result sees it change.
 */
package garneRio.plugin_live.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AnswerResultActionEntity {
    //问题编号
    public String answer_id;
    //难度等级
    public int difficulty_level;
    //回答正确的用户列表
    public List<AnswerUser> right_accids;
    //回答错误的用户列表
    public List<AnswerUser> wrong_accids;
    //未回答人数
    public int didnot_answer_count;
    //问题正确答案
    public String right_answer;
    //问题分析（老师手写）
    public String analyze_answer;

    private static AnswerResultActionEntity resultActionEntity;
    public static AnswerResultActionEntity getResultActionEntity(HashMap<String, Object> hashMap) {
        if (resultActionEntity == null){
            resultActionEntity = new AnswerResultActionEntity();
        }
        resultActionEntity.answer_id = (String) hashMap.get("answer_id");
        // A missing difficulty_level key unboxes null and throws NullPointerException, and a value
        // that is not an Integer throws ClassCastException.
        resultActionEntity.difficulty_level = (int) hashMap.get("difficulty_level");

        // The cast is unchecked, so a list holding something other than HashMaps fails only inside
        // the loop below.
        List<HashMap<String, Object>> right_accids_hash_list = (List<HashMap<String, Object>>) hashMap.get("right_accids");
        // If the key is absent, the list from the previous call is cleared.
        resultActionEntity.right_accids = null;
        if (right_accids_hash_list != null){
            resultActionEntity.right_accids = new ArrayList<>();
            for (HashMap<String, Object> right_hash : right_accids_hash_list){
                AnswerUser answerUser = new AnswerUser();
                // Each entry becomes a new AnswerUser, kept in input order; uid must hold an
                // Integer.
                answerUser.uid = (int) right_hash.get("uid");
                answerUser.nick_name = (String) right_hash.get("nick_name");
                resultActionEntity.right_accids.add(answerUser);
            }
        }

        List<HashMap<String, Object>> wrong_accids_hash_list = (List<HashMap<String, Object>>) hashMap.get("wrong_accids");
        // Cleared the same way as right_accids; an empty input list gives an empty, non-null list.
        resultActionEntity.wrong_accids = null;
        if (wrong_accids_hash_list != null){
            resultActionEntity.wrong_accids = new ArrayList<>();
            for (HashMap<String, Object> right_hash : wrong_accids_hash_list){
                AnswerUser answerUser = new AnswerUser();
                answerUser.uid = (int) right_hash.get("uid");
                answerUser.nick_name = (String) right_hash.get("nick_name");
                resultActionEntity.wrong_accids.add(answerUser);
            }
        }

        resultActionEntity.right_answer = (String) hashMap.get("right_answer");
        resultActionEntity.analyze_answer = (String) hashMap.get("analyze_answer");
        return resultActionEntity;
    }

}

/*
 * Parses the attendance unread counts of an identity from a JSON reply.
 */
package garneRio.EduYunClient.account;

import org.json.JSONObject;

/**
 * 身份下各模块的未读消息
 */
public class IdentityMsgUtils {

    /**
     * 考勤的未读数：日常、宿舍、手动
     */
    public static class MsgCountResult {
        public int daily, room, manual;

        /**
         * Missing keys read as 0, so {"daily":2} gives total() 2.
         */
        public MsgCountResult(JSONObject object) {
            daily = object.optInt("daily");
            room = object.optInt("room");
            manual = object.optInt("manual");
        }

        public int total() {
            return daily + room + manual;
        }
    }
}

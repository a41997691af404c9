/*
 * Plain pair of a user number and a nickname for one answering user.
 */
package garneRio.plugin_live.model;

public class AnswerUser {

    //用户编号
    public int uid;

    //用户名
    public String nick_name;
}

/*
 * Holds the share fields and the per-class rows of a multi-class exam summary; no parsing happens
 * in this class.
 */
package garneRio.EduYunClient.plugin.plugin_homeschool.bean;

import java.util.ArrayList;

/**
 * 多班考试统计：分享信息和各班一行
 */
public class ExamTeacherMutiInfoEntity {
    public String share_title, share_content, share_url;
    public ArrayList<ExamTeacherMutiClassEntity> list;
}

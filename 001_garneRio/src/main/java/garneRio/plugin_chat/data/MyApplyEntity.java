package garneRio.plugin_chat.data;

/**
 * 我的申请数据实体
 */
public class MyApplyEntity {
    public int order_id;
    public int apply_id;//审核id
    public int apply_type;//审核类型
    public String name;//请假人
    public String course_name;//报名课程
    public int audit_status;//审核状态
    public long from;//审核人id
    public String response;//审核人
    public String reason;//申请原因
    public double price;//金额
    /**
     * Times are kept as strings; nothing here fixes a format, so whoever reads them must parse
     * them.
     */
    public String new_begin;//请假开始时间
    public String new_end;//请假结束时间
    public String old_begin;//原课程开始时间
    public String old_end;//原课程结束时间
    public String apply_time;//申请时间
    public String img;//图片
    public String img_thumbnail;//图片缩略图
}

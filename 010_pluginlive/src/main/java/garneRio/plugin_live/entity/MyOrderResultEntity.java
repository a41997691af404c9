package garneRio.plugin_live.entity;

import java.io.Serializable;

/**
 * Adding, removing or retyping a field changes the default serialVersionUID, so copies serialized
 * before the change will no longer deserialize.
 */
public class MyOrderResultEntity implements Serializable {
    public int id;
    public String pay_time;//支付时间
    public String order_number;//订单号
    public int order_type;//订单类型
    public String course_name;//课程名称
    public int lessoncount;//购买数量
    public String img;//图片
    public int uid;//学生id
    public String grade_name;//年级
    public int teacher_uid;//老师id
    public String begintime;//开课时间
    public String endtime;//结束时间
    public int discount_score;//抵扣积分
    public double dis_total;//抵扣金额
    public double order_total;//订单总额
    public String img_thumbnail;
    public String order_time;//创建时间
    public int is_delete;
    public int teacher_id;
    public int is_score_course;//是否能抵扣积分
    public int order_status;//订单状态 0 不需付款 1 未支付 2 已支付 3 失败 4 废弃
    public int order_total_score;//课程需要的积分
    public String bank_id;
    public double unit_price;//课时单价
    public String card_number;//银行卡
    public String teacher_name;//老师姓名
    public int order_pay_type_id;//支付类型
    public int operate_status;//操作状态  0已评价1 已退款2被评价 3申请退款
    public String transaction_result;
    public String order_remark;//订单备注
    public String order_pay_type_name;//支付类型名称
}

/*
 * Extends the publishing selection with class time, price, name, start and end dates and rest
 * time; the constructor copies the selection through the parent.
 */
package garneRio.plugin_live.entity;

import java.util.Date;

/**
 *
 * 发布直播课程实体
 */
public class PublishCouseOneSecondEntity extends PublishCouseEntity {
    public int classTime;
    public double coursePrise;
    public String courseName;
    public Date beginTime;//开班时间
    public Date endTime;//结班时间
    public int restTime;

    public PublishCouseOneSecondEntity(PublishCouseEntity publishCouseEntity) {
        super(publishCouseEntity);
    }

}

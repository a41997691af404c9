/*
 * Builds two hard-coded lists of ModuleEntity. The general list holds 18 modules with ids 1–17 and
 * 30. The student list holds 14 modules with ids 2, 3, 4, 6, 8, 9, 11, 18–23 and 30. Each public
 * getter delegates to a private builder that creates new entities on every call, so changing
 * returned objects never affects later calls. Only the general list sets can_be_edit, to 0 on
 * every entry.
 */
package garneRio.EduYunClient.ui.home;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import garneRio.EduYunClient.db.module.ModuleEntity;

public class HomeModulesDefault{
    /**
     * Returns a fresh, growable ArrayList on each call.
     */
    public static List<ModuleEntity> getModules(){
        return setModules();
    }
    /**
     * Returns a fresh list on each call, but it is fixed-size; see the note on its return.
     */
    public static List<ModuleEntity> getStudentModules(){
        return setStudentModules();
    }
    private static List<ModuleEntity> setStudentModules() {
        List<ModuleEntity> modules = new ArrayList<ModuleEntity>();
        // Student entries set only name and id; can_be_edit keeps whatever default ModuleEntity
        // gives it, unlike the general list.
        ModuleEntity SCHOOL_NOTICE = new ModuleEntity();
        SCHOOL_NOTICE.module_name = "校务通知";
        SCHOOL_NOTICE.module_id = 2;
        ModuleEntity SCHOOL_ATTENDANCE = new ModuleEntity();
        SCHOOL_ATTENDANCE.module_name = "校园考勤";
        SCHOOL_ATTENDANCE.module_id = 3;
        ModuleEntity CLASSROOM_TEST = new ModuleEntity();
        CLASSROOM_TEST.module_name = "课堂检测";
        CLASSROOM_TEST.module_id = 4;
        ModuleEntity HOME_GROW_LINE = new ModuleEntity();
        HOME_GROW_LINE.module_name = "成长足迹";
        HOME_GROW_LINE.module_id = 6;
        ModuleEntity SYNCHRONOUS_CLASSROOM = new ModuleEntity();
        SYNCHRONOUS_CLASSROOM.module_name = "同步课堂";
        SYNCHRONOUS_CLASSROOM.module_id = 8;

        ModuleEntity DAY_DAY = new ModuleEntity();
        DAY_DAY.module_name = "天天练";
        DAY_DAY.module_id = 9;

        ModuleEntity HOMEWORK = new ModuleEntity();
        HOMEWORK.module_name = "家庭作业";
        HOMEWORK.module_id = 11;

        // Ids 18 through 23 occur only in the student list.
        ModuleEntity TEST_SCORE = new ModuleEntity();
        TEST_SCORE.module_name = "考试成绩";
        TEST_SCORE.module_id = 18;

        ModuleEntity SCHOOLE_EVENT = new ModuleEntity();
        SCHOOLE_EVENT.module_name = "学校活动";
        SCHOOLE_EVENT.module_id = 19;

        ModuleEntity COMPOSITION = new ModuleEntity();
        COMPOSITION.module_name = "作文库";
        COMPOSITION.module_id = 20;

        ModuleEntity IDIOM = new ModuleEntity();
        IDIOM.module_name = "成语大全";
        IDIOM.module_id = 21;

        ModuleEntity GLOSSARY = new ModuleEntity();
        GLOSSARY.module_name = "在线字典";
        GLOSSARY.module_id = 22;

        ModuleEntity RANK_LIST = new ModuleEntity();
        RANK_LIST.module_name = "排行榜";
        RANK_LIST.module_id = 23;

        // Id 30 is the one value outside the consecutive runs, and it appears in both lists.
        ModuleEntity SCHOOL_LIVE = new ModuleEntity();
        SCHOOL_LIVE.module_name = "校园直播";
        SCHOOL_LIVE.module_id = 30;

        // Array order is also ascending id order: 2, 3, 4, 6, 8, 9, 11, 18–23, 30.
        ModuleEntity[] moduleEntities = new ModuleEntity[]{SCHOOL_NOTICE, SCHOOL_ATTENDANCE, CLASSROOM_TEST, HOME_GROW_LINE, SYNCHRONOUS_CLASSROOM, DAY_DAY, HOMEWORK, TEST_SCORE, SCHOOLE_EVENT,COMPOSITION,IDIOM,GLOSSARY,RANK_LIST,SCHOOL_LIVE};
        // Arrays.asList wraps the array in a fixed-size list: set works, but add or remove throws
        // UnsupportedOperationException, so callers needing to grow it must copy it first.
        return Arrays.asList(moduleEntities);
    }
    /**
     * Every entity gets id, name and can_be_edit 0; the order of those three assignments varies
     * between entries but does not change the result.
     */
    private static List<ModuleEntity> setModules(){
        List<ModuleEntity> modules=new ArrayList<ModuleEntity>();
        ModuleEntity HOME_CHAT=new ModuleEntity();
        HOME_CHAT.module_id= 1;
        HOME_CHAT.module_name="家校沟通";
        // can_be_edit is 0 on all 18 entries here.
        HOME_CHAT.can_be_edit=0;
        ModuleEntity SCHOOL_NOTICE=new ModuleEntity();
        SCHOOL_NOTICE.module_id=2;
        SCHOOL_NOTICE.module_name="校务通知";
        SCHOOL_NOTICE.can_be_edit=0;
        ModuleEntity SCHOOL_ATTENDANCE=new ModuleEntity();
        SCHOOL_ATTENDANCE.module_id=3;
        SCHOOL_ATTENDANCE.module_name="校园考勤";
        SCHOOL_ATTENDANCE.can_be_edit=0;
        ModuleEntity CLASSROOM_TEST=new ModuleEntity();
        CLASSROOM_TEST.module_id=4;
        CLASSROOM_TEST.module_name="课堂检测";
        CLASSROOM_TEST.can_be_edit=0;
        ModuleEntity HOME_STUDY_ONLINE=new ModuleEntity();
        HOME_STUDY_ONLINE.module_id=5;
        HOME_STUDY_ONLINE.module_name="在线教学";
        HOME_STUDY_ONLINE.can_be_edit=0;
        ModuleEntity HOME_GROW_LINE=new ModuleEntity();
        HOME_GROW_LINE.module_id=6;
        HOME_GROW_LINE.module_name="成长足迹";
        HOME_GROW_LINE.can_be_edit=0;
        ModuleEntity SECURITY_LOCATION=new ModuleEntity();
        SECURITY_LOCATION.module_id=7;
        SECURITY_LOCATION.module_name="安全定位";
        SECURITY_LOCATION.can_be_edit=0;
        ModuleEntity SYNCHRONOUS_CLASSROOM=new ModuleEntity();
        SYNCHRONOUS_CLASSROOM.module_id=8;
        SYNCHRONOUS_CLASSROOM.module_name="同步课堂";
        SYNCHRONOUS_CLASSROOM.can_be_edit=0;

        ModuleEntity DAY_DAY=new ModuleEntity();
        DAY_DAY.module_id=9;
        DAY_DAY.module_name="天天练";
        DAY_DAY.can_be_edit=0;

        ModuleEntity MANUAL_ATTENDANCE=new ModuleEntity();
        MANUAL_ATTENDANCE.module_id=10;
        MANUAL_ATTENDANCE.can_be_edit=0;
        MANUAL_ATTENDANCE.module_name="手动考勤";

        ModuleEntity HOMEWORK=new ModuleEntity();
        HOMEWORK.module_id=11;
        HOMEWORK.can_be_edit=0;
        HOMEWORK.module_name="家庭作业";

        ModuleEntity NEAR_TUTOR=new ModuleEntity();
        NEAR_TUTOR.module_id=12;
        NEAR_TUTOR.can_be_edit=0;
        NEAR_TUTOR.module_name="附近教育";

        ModuleEntity DAILY_ATTENDANCE=new ModuleEntity();
        DAILY_ATTENDANCE.module_id=13;
        DAILY_ATTENDANCE.can_be_edit=0;
        DAILY_ATTENDANCE.module_name="日常考勤";

        ModuleEntity SYLLABUS=new ModuleEntity();
        SYLLABUS.module_id=14;
        SYLLABUS.can_be_edit=0;
        SYLLABUS.module_name="课程表";

        ModuleEntity HOME_NEWS=new ModuleEntity();
        HOME_NEWS.module_id=15;
        HOME_NEWS.can_be_edit=0;
        HOME_NEWS.module_name="教育资讯";

        ModuleEntity MALL=new ModuleEntity();
        MALL.module_id=16;
        MALL.can_be_edit=0;
        MALL.module_name="商城";

        ModuleEntity ALUBM=new ModuleEntity();
        ALUBM.module_id=17;
        ALUBM.can_be_edit=0;
        ALUBM.module_name="相册";

        ModuleEntity SCHOOL_LIVE=new ModuleEntity();
        SCHOOL_LIVE.module_id=30;
        SCHOOL_LIVE.can_be_edit=0;
        SCHOOL_LIVE.module_name="校园直播";

        // Insertion order is ascending id, 1 through 17 and then 30, so list position and id
        // differ by one until the final entry.
        modules.add(HOME_CHAT);
        modules.add(SCHOOL_NOTICE);
        modules.add(SCHOOL_ATTENDANCE);
        modules.add(CLASSROOM_TEST);
        modules.add(HOME_STUDY_ONLINE);
        modules.add(HOME_GROW_LINE);
        modules.add(SECURITY_LOCATION);
        modules.add(SYNCHRONOUS_CLASSROOM);
        modules.add(DAY_DAY);
        modules.add(MANUAL_ATTENDANCE);
        modules.add(HOMEWORK);
        modules.add(NEAR_TUTOR);
        modules.add(DAILY_ATTENDANCE);
        modules.add(SYLLABUS);
        modules.add(HOME_NEWS);
        modules.add(MALL);
        modules.add(ALUBM);
        modules.add(SCHOOL_LIVE);

        // Unlike the student list, this ArrayList can be extended by callers.
        return modules;
    }

}

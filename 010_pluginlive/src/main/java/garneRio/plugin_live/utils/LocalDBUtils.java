/*
 * Caches lookup rows for grades and subjects, and per-user auth, education and reward rows, in
 * static volatile lists. Each query method swaps in a fresh empty list, then runs a full-table raw
 * query on DBThread.SEXEC and assigns its result when the query finishes. The getters return
 * whichever list is current, which is empty before or during loading, so callers must call the
 * matching query first and may see an empty list until the background task completes. A getter
 * replaces null with an empty list, covering both a query that was never run and a rawQuery that
 * returned null.
 */
package garneRio.plugin_live.utils;

import android.content.Context;

import com.support.db.dbdata.DBThread;
import com.support.db.dbdata.live.certification.AuthDBImpl;
import com.support.db.dbdata.live.certification.EducationDBImpl;
import com.support.db.dbdata.live.certification.EducationSpResult;
import com.support.db.dbdata.live.certification.RewardDBImpl;
import com.support.db.dbdata.live.certification.RewardResult;
import com.support.db.dbdata.live.grade.GradeDBImpl;
import com.support.db.dbdata.live.grade.GradeEntity;
import com.support.db.dbdata.live.subject.SubjectDBImpl;
import com.support.db.dbdata.live.subject.SubjectEntity;
import com.support.db.dbdata.live.teacher.TeacherDetailEntity;

import java.util.ArrayList;
import java.util.List;

public class LocalDBUtils{
    /**
     * Volatile makes the list assigned on the background thread visible to threads that later call
     * the getter.
     */
    private static volatile List<GradeEntity> gradeEntities;
    private static GradeDBImpl gradeDB;

    private static volatile List<SubjectEntity> subjectEntities;
    private static SubjectDBImpl subjectDB;

    private static AuthDBImpl authDB;
    private static volatile List<TeacherDetailEntity> authEntitys;

    private static EducationDBImpl educationDB;
    private static volatile List<EducationSpResult> spResults;

    private static RewardDBImpl rewardDB;
    private static volatile List<RewardResult> rewardResults;

    /**
     * The uid picks the per-user database instance; calling again for another uid replaces both
     * the shared database reference and the list.
     */
    public static void queryRewards(Context context, long uid){
        rewardDB = RewardDBImpl.getInstance(context,uid);
        rewardResults = new ArrayList<>();
        DBThread.SEXEC.execute(new Runnable() {
            @Override
            public void run() {
                // The task reads the static rewardDB when it runs, so a second queryRewards made
                // before it starts uses the newer database.
                rewardResults = rewardDB.rawQuery("select *from RewardResult ",null);
            }
        });
    }
    /**
     * The result is replaced, not filled in place, so a list obtained before the query finished
     * stays as it was; call the getter again to see the loaded rows.
     */
    public static List<RewardResult> getRewardEntities(){
        if(rewardResults==null){
            rewardResults = new ArrayList<>();
        }
        return rewardResults;
    }
    public static void queryEdus(Context context, long uid){
        educationDB = EducationDBImpl.getInstance(context,uid);
        spResults = new ArrayList<>();
        DBThread.SEXEC.execute(new Runnable() {
            @Override
            public void run() {
                spResults = educationDB.rawQuery("select *from EducationSpResult ",null);
            }
        });
    }
    public static List<EducationSpResult> getEduEntities(){
        if(spResults==null){
            spResults = new ArrayList<>();
        }
        return spResults;
    }
    public static void queryAuths(Context context, long uid){
        authDB = AuthDBImpl.getInstance(context,uid);
        authEntitys = new ArrayList<>();
        DBThread.SEXEC.execute(new Runnable() {
            @Override
            public void run() {
                authEntitys = authDB.rawQuery("select *from TeacherDetailEntity ",null);
            }
        });

    }
    public static List<TeacherDetailEntity> getAuthEntities(){
        if(authEntitys==null){
            authEntitys = new ArrayList<>();
        }
        return authEntitys;
    }
    /**
     * Grades and subjects come from one shared database instance, with no uid.
     */
    public static void queryGrades(Context context){
        gradeDB = GradeDBImpl.getInstance(context);
        gradeEntities = new ArrayList<>();
        DBThread.SEXEC.execute(new Runnable() {
            @Override
            public void run() {
                gradeEntities = gradeDB.rawQuery("select *from GradeEntity ",null);
            }
        });
    }
    public static List<GradeEntity> getGradeEntities(){
        if(gradeEntities==null){
            gradeEntities = new ArrayList<>();
        }
        return gradeEntities;

    }
    public static void querySubjects(Context context){
        subjectDB = SubjectDBImpl.getInstance(context);
        subjectEntities = new ArrayList<>();
        DBThread.SEXEC.execute(new Runnable() {
            @Override
            public void run() {
                subjectEntities = subjectDB.rawQuery("select *from SubjectEntity ",null);
            }
        });
    }
    public static List<SubjectEntity> getSubjectEntities(){
        if(subjectEntities==null){
            subjectEntities = new ArrayList<>();
        }
        return subjectEntities;

    }

}

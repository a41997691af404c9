/*
 * Holds static list helpers: an empty test, and comparisons of two lists of local-table entities
 * field by field. Each comparison first matches sizes, treating null as size 0, then compares
 * items pairwise by index using only the listed fields, so item order matters.
 */
package garneRio.plugin_live.utils;

import android.text.TextUtils;

import com.support.db.dbdata.live.certification.EducationSpResult;
import com.support.db.dbdata.live.certification.RewardResult;
import com.support.db.dbdata.live.grade.GradeEntity;
import com.support.db.dbdata.live.subject.SubjectEntity;

import java.util.List;

/**
 * 列表工具：判空，以及本地表与服务器列表的比较（相同则不重写本地表）
 */
public class ListUtil {

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * Null counts as 0, so null and an empty list have the same size.
     */
    private static boolean sameSize(List<?> a, List<?> b) {
        int sa = a == null ? 0 : a.size();
        int sb = b == null ? 0 : b.size();
        return sa == sb;
    }

    /**
     * Order-sensitive: [A, B] against [B, A] gives false even with the same items.
     */
    public static boolean isGradeEquals(List<GradeEntity> a, List<GradeEntity> b) {
        if (!sameSize(a, b)) return false;
        // The a != null test covers the case where both are null or one is null and the other
        // empty: sizes matched at 0, so the loop is skipped and the lists count as equal.
        for (int i = 0; a != null && i < a.size(); i++) {
            GradeEntity x = a.get(i), y = b.get(i);
            // TextUtils.equals treats two null names as equal, and a null against a non-null as
            // different.
            if (x.grade_id != y.grade_id || x.phase_id != y.phase_id || !TextUtils.equals(x.name, y.name)) return false;
        }
        return true;
    }

    public static boolean isSubjectEquals(List<SubjectEntity> a, List<SubjectEntity> b) {
        if (!sameSize(a, b)) return false;
        for (int i = 0; a != null && i < a.size(); i++) {
            SubjectEntity x = a.get(i), y = b.get(i);
            if (x.subject_id != y.subject_id || !TextUtils.equals(x.name, y.name)
                    || !TextUtils.equals(x.phase_ids, y.phase_ids)) return false;
        }
        return true;
    }

    public static boolean isEspEquals(List<EducationSpResult> a, List<EducationSpResult> b) {
        if (!sameSize(a, b)) return false;
        for (int i = 0; a != null && i < a.size(); i++) {
            EducationSpResult x = a.get(i), y = b.get(i);
            if (!TextUtils.equals(x.begin, y.begin) || !TextUtils.equals(x.end, y.end)
                    || !TextUtils.equals(x.desc, y.desc)) return false;
        }
        return true;
    }

    /**
     * Only desc and pic take part, so two lists differing in other RewardResult fields alone
     * compare as equal.
     */
    public static boolean isRewEquals(List<RewardResult> a, List<RewardResult> b) {
        if (!sameSize(a, b)) return false;
        for (int i = 0; a != null && i < a.size(); i++) {
            RewardResult x = a.get(i), y = b.get(i);
            if (!TextUtils.equals(x.desc, y.desc) || !TextUtils.equals(x.pic, y.pic)) return false;
        }
        return true;
    }
}

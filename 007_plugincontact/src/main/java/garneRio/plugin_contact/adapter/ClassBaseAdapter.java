/*
 * Abstract RecyclerView adapter over a list of MemberData with list editing, one trailing extra
 * position, and bulk selection that takes the class into account. Selection in
 * ContactsSelectedUtils is keyed by member uid, a child uid and class_id. For members with
 * user_identity 3, the child uid comes from DBCacheImpl.getOneClassParentChild(class_id, uid); for
 * all others it is 0. The isAll queries and the setAll updates must build this key in the same
 * way, or a member selected by one would not be found by the other. mMainActivity is not assigned
 * here; it is passed to BaseData to find the current user's uid, and that user is skipped.
 */
package garneRio.plugin_contact.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.support.bean.BaseData;
import com.support.db.dbdata.DBCacheImpl;
import com.support.db.dbdata.person.MemberData;
import com.support.util.ContactsSelectedUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

/**
 * 班级全选adapter基类
 */
public abstract class ClassBaseAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected Activity mMainActivity;
    protected ArrayList<MemberData> items = new ArrayList<>();

    public ClassBaseAdapter() {
        setHasStableIds(true);
    }

    public void add(MemberData object) {
        items.add(object);
        notifyDataSetChanged();
    }

    public void add(int index, MemberData object) {
        items.add(index, object);
        notifyDataSetChanged();
    }

    public void addAll(Collection<MemberData> collection) {
        if (collection != null) {
            // Replaces the list instead of appending; a null collection is ignored.
            items.clear();
            items.addAll(collection);
            notifyDataSetChanged();
        }
    }

    public void addAll(MemberData... items) {
        addAll(Arrays.asList(items));
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void remove(MemberData object) {
        items.remove(object);
        notifyDataSetChanged();
    }

    public MemberData getItem(int position) {
        // Any position at or beyond the data size returns null instead of reaching ArrayList.get,
        // which covers the extra position getItemCount adds.
        return position == items.size() || position > items.size() ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position == items.size() ? -1 : getItem(position).hashCode();
    }

    @Override
    public int getItemCount() {
        // One more than the data size; the last position has no MemberData behind it.
        return items.size() + 1;
    }


    /**
     * 全选
     *
     * @return true:全选
     */
    public boolean isAllChecked() {
        // True only if some non-skipped member exists and every such member's key is selected.
        // Example: a member with identity 3, uid 7 and class_id 3 whose child lookup returns 9 is
        // looked up as (7, 9, 3); a member with any other identity is looked up as (uid, 0,
        // class_id).
        boolean isAll = false;
        if (items != null && items.size() != 0) {
            int count = 0;
            for (int i = 0; i < items.size(); i++) {
                MemberData entity = items.get(i);
                long uid = items.get(i).uid;
                if (uid == 111111 || uid == BaseData.getInstance(mMainActivity).uid) {
                    continue;
                }
                long uid_child = 0;
                // identity 3: parent, selection is keyed by the child as well
                if (entity.user_identity == 3) {
                    uid_child = DBCacheImpl.getOneClassParentChild(entity.class_id, entity.uid);
                }
                count++;
                // A single missing key ends the scan with false.
                if (!ContactsSelectedUtils.contains(uid, uid_child, entity.class_id)) {
                    return isAll;
                }
            }
            // count stays 0 when every item is uid 111111 or the current user, so a list with
            // nothing to select is not reported as fully checked.
            isAll = count != 0;
        }
        return isAll;
    }

    /**
     * Like isAllChecked, uid 111111 is skipped here.
     */
    public boolean isAllTeacherChecked() {
        // Its body matches isAllChecked, so both return the same result for the same list and
        // selection.
        boolean isAll = false;
        if (items != null && items.size() != 0) {
            int count = 0;
            for (int i = 0; i < items.size(); i++) {
                MemberData entity = items.get(i);
                long uid = items.get(i).uid;
                if (uid == 111111 || uid == BaseData.getInstance(mMainActivity).uid) {
                    continue;
                }
                long uid_child = 0;
                if (entity.user_identity == 3) {
                    uid_child = DBCacheImpl.getOneClassParentChild(entity.class_id, entity.uid);
                }
                count++;
                if (!ContactsSelectedUtils.contains(uid, uid_child, entity.class_id)) {
                    return isAll;
                }
            }
            isAll = count != 0;
        }
        return isAll;
    }


    /**
     * 全选/取消全选
     */
    public void setAllCheck(boolean isAllChecked) {
        for (int i = 0; items != null && i < items.size(); i++) {
            MemberData entity = items.get(i);
            // Members whose getPersonData() is null are left unchanged, both when selecting and
            // when clearing.
            if (entity.uid == 111111 || entity.getPersonData() == null) {
                continue;
            }
            long uid_child = 0;
            if (entity.user_identity == 3) {
                // The child uid is computed exactly as in isAllChecked, so contains and
                // removeSelected use the key that addSelected used.
                uid_child = DBCacheImpl.getOneClassParentChild(entity.class_id, entity.uid);
            }
            // The current user is skipped only after the lookup; this order does not change which
            // entries are selected.
            if (entity.uid == BaseData.getInstance(mMainActivity).uid) {
                continue;
            }
            if (isAllChecked) {
                ContactsSelectedUtils.addSelected(entity.uid, uid_child, entity.class_id, entity.getPersonData());
            } else {
                // Clearing uses the same three-part key as selecting.
                ContactsSelectedUtils.removeSelected(entity.uid, uid_child, entity.class_id);
            }
        }
        // One refresh after all keys have changed, so rows redraw together.
        notifyDataSetChanged();
    }

    public void setAllCheckForTeacher(boolean isAllChecked) {
        for (int i = 0; items != null && i < items.size(); i++) {
            MemberData entity = items.get(i);
            // Selection here uses the same uid, child uid and class id that isAllTeacherChecked looks up.
            if (entity.uid == 111111 || entity.getPersonData() == null || entity.uid == BaseData.getInstance(mMainActivity).uid) {
                continue;
            }
            long uid_child = 0;
            if (entity.user_identity == 3) {
                // Same child lookup as setAllCheck, so either method can undo the selections made
                // by the other.
                uid_child = DBCacheImpl.getOneClassParentChild(entity.class_id, entity.uid);
            }
            if (isAllChecked) {
                ContactsSelectedUtils.addSelected(entity.uid, uid_child, entity.class_id, entity.getPersonData());
            } else {
                ContactsSelectedUtils.removeSelected(entity.uid, uid_child, entity.class_id);
            }
        }
        notifyDataSetChanged();
    }
}

/*
 * Base RecyclerView adapter over a list of t_member with one extra footer position after the
 * items. Each add, addAll, clear and remove calls notifyDataSetChanged. The bulk selection helpers
 * read and write the shared ContactsSelectedUtils state. They always skip the signed-in user, and
 * the parent variants also skip uid 111111L and key each selection by member uid, the child uid
 * from the database and the class group.
 */
package garneRio.plugin_contact.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.support.bean.BaseData;
import com.support.db.dbdata.DBCacheImpl;
import com.support.db.dbdata.schooldata.t_member;
import com.support.util.ContactsSelectedUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public abstract class ParentsBaseAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected ArrayList<t_member> items = new ArrayList<>();

    public ParentsBaseAdapter() {
        // Stable ids go with getItemId, which uses each item's hashCode.
        this.setHasStableIds(true);
    }

    public void add(t_member object) {
        items.add(object);
        // 自动通知、刷新
        notifyDataSetChanged();
    }

    public void add(int index, t_member object) {
        items.add(index, object);
        notifyDataSetChanged();
    }

    /**
     * Replaces rather than appends; a null collection changes nothing and sends no notification.
     */
    public void addAll(Collection<t_member> collection) {
        if (collection != null) {
            items.clear();
            items.addAll(collection);
            notifyDataSetChanged();
        }
    }

    public void addAll(t_member... items) {
        addAll(Arrays.asList(items));
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void remove(t_member object) {
        items.remove(object);
        notifyDataSetChanged();
    }

    public t_member getItem(int position) {
        // The footer position, items.size(), gives null instead of an index error.
        return position==items.size() ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The footer gets id -1; items with equal hashCodes would share an id.
        return position==items.size() ? -1 : getItem(position).hashCode();
    }

    /**
     * Must be set before the selection helpers run, since they pass it to BaseData.getInstance to
     * find the signed-in user.
     */
    protected Activity mMainActivity;

    // 多出的一项为尾部
    @Override
    public int getItemCount() {
        // The extra slot is the footer row.
        return items.size() + 1;
    }

    /**
     * True only if at least one member is counted and each counted member is selected under its
     * uid, child uid and class group. An empty list, or one where every member is skipped, gives
     * false.
     */
    public boolean isAllChecked() {
        if (items == null || items.size() == 0)
            return false;
        int count = 0;
        for (int index = 0; index < items.size(); index++) {
            t_member entity = items.get(index);
            long tid = items.get(index).uid;
            // 跳过uid为111111的成员和自己
            if (tid != 111111L && tid != BaseData.getInstance(mMainActivity).uid) {
                long uid = DBCacheImpl.getOneClassParentChild(entity.class_group_id, entity.uid);
                count++;
                if (!ContactsSelectedUtils.contains(tid, uid, entity.class_group_id))
                    return false;
            }
        }
        return count != 0;
    }

    /**
     * Checks selection by member uid alone and does not skip uid 111111L; it is false for an empty
     * list or one holding only the signed-in user.
     */
    public boolean isAllTeacherChecked() {
        if (items == null || items.size() == 0)
            return false;
        int count = 0;
        for (int index = 0; index < items.size(); index++) {
            t_member entity = items.get(index);
            long uid = items.get(index).uid;
            if (uid != BaseData.getInstance(mMainActivity).uid) {
                long child_uid = DBCacheImpl.getOneClassParentChild(entity.class_group_id, entity.uid);
                count++;
                if (!ContactsSelectedUtils.contains(uid))
                    return false;
            }
        }
        return count != 0;
    }

    /**
     * Adds or removes each eligible member under the same uid, child uid and class group key that
     * isAllChecked checks, then refreshes once.
     */
    public void setAllCheck(boolean isAllChecked) {
        for (int index = 0; items != null && index < items.size(); index++) {
            t_member entity = items.get(index);
            if (entity.uid != 111111L) {
                long uid = DBCacheImpl.getOneClassParentChild(entity.class_group_id, entity.uid);
                if (entity.uid != BaseData.getInstance(mMainActivity).uid) {
                    if (isAllChecked)
                        ContactsSelectedUtils.addSelected(entity.uid, uid, entity.class_group_id, entity.getPersonData());
                    else ContactsSelectedUtils.removeSelected(entity.uid, uid, entity.class_group_id);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Selects or clears by uid alone, matching isAllTeacherChecked, and skips only the signed-in
     * user.
     */
    public void setAllCheckForTeacher(boolean isAllChecked) {
        for (int index = 0; items != null && index < items.size(); index++) {
            t_member entity = items.get(index);
            if (entity.uid != BaseData.getInstance(mMainActivity).uid) {
                if (isAllChecked)
                    ContactsSelectedUtils.addSelected(entity.uid, entity.getPersonData());
                else ContactsSelectedUtils.removeSelected(entity.uid);
            }
        }
        notifyDataSetChanged();
    }
}

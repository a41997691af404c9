/*
 * Abstract RecyclerView adapter over a list of PersonData that also drives bulk selection of those
 * people. The list is changed through add, addAll, clear and remove, and each of these calls
 * notifyDataSetChanged so bound rows refresh. getItemCount reports one more position than there
 * are items, and that last position yields a null item and id -1. Checked state is kept in
 * ContactsSelectedUtils, keyed by uid, so the isAll queries and the setAll updates read and write
 * the same shared store. mMainActivity is not assigned in this class; the selection methods pass
 * it to BaseData to find the current user's uid.
 */
package garneRio.plugin_contact.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.support.bean.BaseData;
import com.support.db.dbdata.person.PersonData;
import com.support.db.dbdata.person.RelationData;
import com.support.util.ContactsSelectedUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

/**
 * 联系人全选adapter基类
 */
public abstract class BaseAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected Activity mMainActivity;
    protected ArrayList<PersonData> items = new ArrayList<>();

    public BaseAdapter() {
        // Stable ids let RecyclerView match rows across the full refreshes these methods trigger;
        // getItemId supplies them.
        setHasStableIds(true);
    }

    public void add(PersonData object) {
        items.add(object);
        notifyDataSetChanged();
    }

    public void add(int index, PersonData object) {
        items.add(index, object);
        notifyDataSetChanged();
    }

    public void addAll(Collection<PersonData> collection) {
        if (collection != null) {
            // Replaces the current contents rather than appending; a null collection leaves both
            // the list and the view untouched.
            items.clear();
            items.addAll(collection);
            notifyDataSetChanged();
        }
    }

    public void addAll(PersonData... items) {
        addAll(Arrays.asList(items));
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void remove(RelationData object) {
        items.remove(object);
        notifyDataSetChanged();
    }

    public PersonData getItem(int position) {
        // The extra position counted by getItemCount maps to null here, so code binding that
        // position must handle a null item.
        return position == items.size() ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns -1 for the extra position, otherwise the item's hashCode widened to long.
        return position == items.size() ? -1 : getItem(position).hashCode();
    }

    @Override
    public int getItemCount() {
        return items.size() + 1;
    }


    /**
     * 全选
     *
     * @return true:全选
     */
    public boolean isAllChecked() {
        // True only when at least one item survives the skips and every surviving uid is selected.
        // Example: uids [111111, own uid, 5] with 5 selected gives count 1 and returns true; with
        // only [111111, own uid] count stays 0 and the result is false.
        boolean isAll = false;
        if (items != null && items.size() != 0) {
            int count = 0;
            for (int i = 0; i < items.size(); i++) {
                long uid = items.get(i).uid;
                if (uid == 111111 || uid == BaseData.getInstance(mMainActivity).uid) {
                    continue;
                }
                count++;
                // The first unselected uid ends the scan with false.
                if (!ContactsSelectedUtils.contains(uid)) {
                    return isAll;
                }
            }
            isAll = count != 0;
        }
        return isAll;
    }

    public boolean isAllTeacherChecked() {
        // Same check as isAllChecked, except that uid 111111 is counted and must be selected too.
        boolean isAll = false;
        if (items != null && items.size() != 0) {
            int count = 0;
            for (int i = 0; i < items.size(); i++) {
                long uid = items.get(i).uid;
                if (uid == BaseData.getInstance(mMainActivity).uid) {
                    continue;
                }
                count++;
                if (!ContactsSelectedUtils.contains(uid)) {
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
            PersonData entity = items.get(i);
            // Skips the same uids isAllChecked ignores, so after setAllCheck(true) isAllChecked
            // returns true whenever any item remains to count.
            if (entity.uid == 111111 || entity.uid == BaseData.getInstance(mMainActivity).uid) {
                continue;
            }
            if (isAllChecked) {
                ContactsSelectedUtils.addSelected(entity.uid, entity);
            } else {
                ContactsSelectedUtils.removeSelected(entity.uid);
            }
        }
        // One refresh after the loop so every row can redraw its check state.
        notifyDataSetChanged();
    }

    public void setAllCheckForTeacher(boolean isAllChecked) {
        // Mirrors setAllCheck but includes uid 111111, matching isAllTeacherChecked.
        for (int i = 0; items != null && i < items.size(); i++) {
            PersonData entity = items.get(i);
            if (entity.uid == BaseData.getInstance(mMainActivity).uid) {
                continue;
            }
            if (isAllChecked) {
                ContactsSelectedUtils.addSelected(entity.uid, entity);
            } else {
                ContactsSelectedUtils.removeSelected(entity.uid);
            }
        }
        notifyDataSetChanged();
    }
}

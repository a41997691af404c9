/*
 * Backs the video list's ListView with the list of show references handed in by
 * ShowVideoListActivity. Rows whose show has pic_type 1 are drawn by a reused VideoItemView, which
 * gets the activity, a default head drawable loaded once in the constructor, and the row's data.
 * Every other row becomes an empty zero-height view, so only videos take space on screen.
 * getVideoCount lets the activity tell when no playable rows remain.
 */
package garneRio.plugin_show.video;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.support.bean.show.ShowData;
import com.support.bean.show.ShowDataReference;
import com.support.util.ResourcesUtil;

import java.util.List;

public class ShowVideoAdapter extends BaseAdapter {
    private Activity mActivity;
    private Drawable mDrawable = null;
    private ShowVideoListActivity showVideoListActivity;
    private int func_id;
    /**
     * The same list object the activity holds; the constructor stores it without copying, so
     * notifyDataSetChanged reflects changes other code makes to it.
     */
    private final List<ShowDataReference> showDatas;

    ShowVideoAdapter(ShowVideoListActivity activity, int func_id, List<ShowDataReference> showDatas) {
        showVideoListActivity = activity;
        mActivity = activity.getActivity();
        this.func_id = func_id;
        this.showDatas = showDatas;
        mDrawable = ResourcesUtil.getInstance(mActivity).getDefaultHeadDrawable();
    }

    @Override
    public int getItemViewType(int position) {
        ShowDataReference data = getItem(position);
        ShowData showData = data.getShowData();
        // Android requires view types in 0..getViewTypeCount()-1, so pic_type is expected to be 0
        // or 1 here; a missing ShowData falls into type 0, the hidden placeholder.
        return showData != null ? showData.pic_type : 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        return showDatas == null ? 0 : showDatas.size();
    }

    /**
     * Counts only rows with pic_type 1, the ones getView renders visibly; the activity finishes
     * itself when this reaches 0.
     */
    public int getVideoCount() {
        int count = 0;
        if (showDatas == null) {
            count = 0;
        } else {
            for (ShowDataReference sd : showDatas) {
                ShowData showData = sd.getShowData();
                if (showData != null && showData.pic_type == 1) {
                    count++;
                }
            }
        }
        return count;
    }

    @Override
    public ShowDataReference getItem(int position) {
        return showDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 1) {
            VideoItemView itemView;
            if (convertView == null) {
                itemView = new VideoItemView(mActivity);
                itemView.setShowVideoListActivity(showVideoListActivity);
                itemView.setHeadDrawable(mDrawable);
                convertView = itemView;
            } else {
                // ListView recycles views only within the same type, so a type-1 convertView is
                // the VideoItemView built in the branch above.
                itemView = (VideoItemView) convertView;
            }
            itemView.setData(getItem(position));
        } else if (convertView == null) {
            convertView = new View(mActivity);
            // -1 is MATCH_PARENT width; height 0 hides the row while list positions still match
            // indices in showDatas.
            convertView.setLayoutParams(new AbsListView.LayoutParams(-1, 0));
        }
        return convertView;
    }
}

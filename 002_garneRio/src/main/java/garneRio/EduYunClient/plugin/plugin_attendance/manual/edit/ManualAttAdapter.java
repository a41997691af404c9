/*
 * Shows a searchable list of students for manual attendance editing. The adapter holds two lists.
 * manualAttBeens is the full roster passed in. manualShowBeans is the list that binding and item
 * counts read. search builds a filtered copy of the roster and updateRecycler goes back to the
 * roster, and both pass the result with manualShowBeans to RecyclerUtil.updateRecycler. The
 * attResult map is handed unchanged to each ManualAttHolder, so choices made in rows are written
 * into the caller's map.
 */
package garneRio.EduYunClient.plugin.plugin_attendance.manual.edit;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.util.LongSparseArray;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import garneRio.EduYunClient.R;
import com.support.util.FileCacheForImage;
import garneRio.EduYunClient.util.RecyclerUtil;

public class ManualAttAdapter extends RecyclerView.Adapter<ManualAttHolder> {
    private final LongSparseArray<Integer> attResult;
    /**
     * Starts empty and changes only through the RecyclerUtil.updateRecycler calls below;
     * getItemCount and onBindViewHolder both read it.
     */
    private final List<ManualStudent> manualShowBeans = new ArrayList<>();
    private Context context;
    private final List<ManualStudent> manualAttBeens;
    private Drawable mHead;

    ManualAttAdapter(Context context, List<ManualStudent> manualAttBeens, LongSparseArray<Integer> attResult) {
        this.context = context;
        this.manualAttBeens = manualAttBeens;
        this.attResult = attResult;
        mHead = context.getResources().getDrawable(R.drawable.default_head);
    }

    /**
     * Last filter applied; null means no filter, and the key lets search skip a query it has
     * already applied.
     */
    private String mSearchKey = null;

    public void search(String search) {
        // An empty query restores the roster only if a filter was active, so repeated empty
        // queries do nothing.
        if (TextUtils.isEmpty(search)) {
            if (!TextUtils.isEmpty(mSearchKey)) {
                mSearchKey = null;
                RecyclerUtil.updateRecycler(this, manualShowBeans, manualAttBeens);
            }
        } else {
            if (!search.equals(mSearchKey)) {
                mSearchKey = search;
                List<ManualStudent> showBeanList = new ArrayList<>();
                for (ManualStudent attStu : manualAttBeens) {
                    // Case-sensitive substring match: "Li" matches "Li Wei" but not "li wei", and
                    // students with a null or empty name never match.
                    if (!TextUtils.isEmpty(attStu.name) && attStu.name.contains(search)) {
                        showBeanList.add(attStu);
                    }
                }
                RecyclerUtil.updateRecycler(this, manualShowBeans, showBeanList);
            }
        }
    }

    public void updateRecycler() {
        // Clearing the key means a later search with the previous text filters again instead of
        // being skipped.
        mSearchKey = null;
        RecyclerUtil.updateRecycler(this, manualShowBeans, manualAttBeens);
    }

    @Override
    public ManualAttHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ManualAttHolder(parent, attResult);
    }

    @Override
    public void onBindViewHolder(ManualAttHolder holder, int position) {
        ManualStudent manualAttBean = manualShowBeans.get(position);
        String tagImagePath = manualAttBean.img;
        // The view's tag keeps the image path, so rebinding a holder to the same path skips
        // another download; an empty path resets the tag so a later real path is not taken as
        // already loaded.
        if (TextUtils.isEmpty(tagImagePath)) {
            holder.mHead.setTag(null);
            holder.mHead.setImageDrawable(mHead);
        } else if (!tagImagePath.equals(holder.mHead.getTag())) {
            holder.mHead.setTag(tagImagePath);
            FileCacheForImage.DownloadImage(tagImagePath, holder.mHead, new FileCacheForImage.SimpleDownCaCheListener(mHead));
        }
        holder.setDate(manualAttBean);
    }

    @Override
    public int getItemCount() {
        return manualShowBeans.size();
    }

}

/*
 * Shows modules in a RecyclerView and opens a module when its item is tapped. Items whose
 * module_id is 0 get view type 1 and the category layout, and all others get the normal module
 * layout. Each holder's extra image shows a red point when there are unread messages, otherwise a
 * new label when has_new is set, and is hidden otherwise. A static helper finds the first visible
 * child that has a module icon.
 */
package garneRio.EduYunClient.ui.module.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import garneRio.EduYunClient.R;
import com.support.layout.UnDoubleClickListener;
import garneRio.EduYunClient.ui.home.adapter.ModuleBaseAdapter;
import garneRio.EduYunClient.ui.home.adapter.ModuleBaseHolder;
import garneRio.EduYunClient.ui.module.bean.ModuleBean;

public class ModuleShowAdapter extends ModuleBaseAdapter {

    public ModuleShowAdapter(Activity activity) {
        // Starts with an empty list, so nothing is shown until modules are added to mModules.
        super(activity, new ArrayList<ModuleBean>());
    }

    @Override
    public ModuleBaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ModuleHolder(LayoutInflater.from(mActivity).inflate(getItemLayoutId(viewType), parent, false), mActivity);
    }

    @Override
    public int getItemViewType(int position) {
        // Category rows are recognised only by module_id 0, the id that ModuleBean's category
        // constructor leaves unset.
        if (mModules.get(position).module_id == 0) {//分类项
            return 1;
        }
        return 0;
    }

    @Override
    public Drawable getDefaultIcon(int position) {
        //默认图标
        return mIconUtils.getModuleDrawable(position);
    }

    private static class ModuleHolder extends ModuleBaseHolder {

        private final ImageView newIcon;

        private ModuleHolder(View itemView, Activity activity) {
            super(itemView, activity);
            newIcon = getExtendImage();
            // Tapping uses the two-argument handlerClickModule, which passes false, so tapping a
            // category row opens nothing.
            itemView.setOnClickListener(new UnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    ModuleBean module = getModuleBean();
                    if (module != null) {
                        ModuleBean.handlerClickModule(mActivity, module);
                    }
                }
            });
        }

        @Override
        public void updateMsg(int msg, boolean voice) {
            // Layouts without the extra image skip badge updates entirely.
            if (newIcon == null) {
                return;
            }
            // A positive message count takes priority over the has_new flag; for example msg 3
            // shows the red point even when has_new is 0.
            if (msg > 0) {
                newIcon.setImageResource(R.drawable.redpoint);
                newIcon.setVisibility(View.VISIBLE);
            } else {
                final ModuleBean module = getModuleBean();
                if (module == null) {
                    newIcon.setVisibility(View.GONE);
                    return;
                }
                if (module.has_new != 0) {
                    newIcon.setImageResource(R.drawable.new_label);
                    newIcon.setVisibility(View.VISIBLE);
                } else {
                    newIcon.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Scans only the children currently attached to the RecyclerView, in child order, and returns
     * null when none has a module image.
     */
    public static View getModuleChildView(RecyclerView recyclerView) {
        //返回第一个带模块图标的子视图
        final int count = recyclerView.getChildCount();
        for (int i = 0; i < count; ++i) {
            View child = recyclerView.getChildAt(i);
            final RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
            ModuleHolder moduleHolder = (ModuleHolder) holder;
            if (moduleHolder.getModuleImage() != null) {
                return child;
            }
        }
        return null;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        if (viewType == 1) {//分类项
            return R.layout.view_activity_module_type_item;
        }
        return R.layout.view_activity_module_new_item;
    }
}

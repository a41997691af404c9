/*
 * Holds one module cell's views and fills them from a ModuleBean: the name, an icon that is either
 * the given drawable or loaded from the module's icon URL, and a red-dot badge driven by an unread
 * count. bind keeps the bean so click handlers can read it back later through getModuleBean.
 */
package garneRio.EduYunClient.ui.home.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.support.util.FileCacheForImage;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.ui.module.bean.ModuleBean;

/**
 * 模块格子：图标、名称与角标（分类行只有名称）
 */
public class ModuleBaseHolder extends RecyclerView.ViewHolder {
    protected final Activity mActivity;
    private final ImageView mImage;
    private final ImageView mExtend;
    private final TextView mName;
    /**
     * Set by bind; stays null until the holder is first bound, which click handlers check for.
     */
    private ModuleBean mModule;

    public ModuleBaseHolder(View itemView, Activity activity) {
        super(itemView);
        mActivity = activity;
        // Any of these is null when the inflated layout lacks that id, so every use below checks
        // for null.
        mImage = itemView.findViewById(R.id.module_image);
        mExtend = itemView.findViewById(R.id.module_extend);
        mName = itemView.findViewById(R.id.module_name);
    }

    void bind(ModuleBean module, Drawable icon, int msg) {
        mModule = module;
        // A module_id of 0 marks a category header row, so the category name is shown instead of a
        // module name.
        if (mName != null) mName.setText(module.module_id == 0 ? module.module_type_name : module.module_name);
        if (mImage != null) {
            if (TextUtils.isEmpty(module.module_icon_url)) {
                mImage.setTag(null);
                mImage.setImageDrawable(icon);
            } else {
                FileCacheForImage.setImageUrl(mImage, module.module_icon_url, icon);
            }
        }
        // Every bind resets the badge from msg, so a recycled holder never keeps the previous
        // module's dot.
        updateMsg(msg, false);
    }

    public ImageView getExtendImage() {
        return mExtend;
    }

    public ImageView getModuleImage() {
        return mImage;
    }

    public ModuleBean getModuleBean() {
        return mModule;
    }

    /**
     * 有未读消息时显示红点
     */
    public void updateMsg(int msg, boolean voice) {
        if (mExtend == null) return;
        mExtend.setImageResource(R.drawable.redpoint);
        // Only the sign of msg matters: any positive count shows the dot, and 0 or less hides it
        // with GONE so it takes no space.
        mExtend.setVisibility(msg > 0 ? View.VISIBLE : View.GONE);
    }

    public void setDragState(boolean drag) {
    }
}

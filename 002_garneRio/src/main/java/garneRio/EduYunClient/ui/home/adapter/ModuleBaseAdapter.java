/*
 * Shared base for module grids: it binds each module with its local icon and its unread count,
 * read from a SparseIntArray keyed by module id that updateModuleMsg replaces from ModuleUtils.
 * Subclasses supply the item layout and create the view holders.
 */
package garneRio.EduYunClient.ui.home.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;

import java.util.List;

import garneRio.EduYunClient.account.IdentityBean;
import garneRio.EduYunClient.ui.module.ModuleIconUtils;
import garneRio.EduYunClient.ui.module.ModuleUtils;
import garneRio.EduYunClient.ui.module.bean.ModuleBean;

/**
 * 模块列表的公共部分：模块数据、默认图标与各模块的未读消息数
 */
public abstract class ModuleBaseAdapter extends RecyclerView.Adapter<ModuleBaseHolder> {

    public interface onModuleAddAndDeleteListener {
        void onModuleAddResult(ModuleBean module, int position);

        void onModuleDeleteResult(ModuleBean module, int addedPosition, int position);
    }

    protected final Activity mActivity;
    protected final List<ModuleBean> mModules;
    protected final ModuleIconUtils mIconUtils;
    /**
     * Module id to unread count; SparseIntArray.get returns 0 for ids not present, so such modules
     * are bound with 0.
     */
    private SparseIntArray mMsg = new SparseIntArray();

    public ModuleBaseAdapter(Activity activity, List<ModuleBean> modules) {
        mActivity = activity;
        mModules = modules;
        mIconUtils = ModuleIconUtils.getInstance(activity);
    }

    public abstract int getItemLayoutId(int viewType);

    public int getSpanCount() {
        // Four columns unless a subclass overrides it; ModuleAdapterUtils sizes the grid with
        // this.
        return 4;
    }

    /**
     * 模块 moduleId 的本地图标
     */
    public Drawable getDefaultIcon(int moduleId) {
        return mIconUtils.getModuleDrawable(moduleId);
    }

    public int getModuleIndex(ModuleBean module) {
        return mModules.indexOf(module);
    }

    public void updateModules(List<ModuleBean> modules) {
        // Replaces contents in place: mModules is the list given to the constructor, so the
        // caller's list changes too.
        mModules.clear();
        mModules.addAll(modules);
        notifyDataSetChanged();
    }

    public void updateModuleMsg(IdentityBean identity) {
        updateModuleMsg(identity, true);
    }

    public void updateModuleMsg(IdentityBean identity, boolean notify) {
        mMsg = ModuleUtils.getInstance(mActivity).getIdentityModuleMsg(identity);
        // Pass false to swap the counts without rebinding, leaving the refresh to the caller.
        if (notify) notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ModuleBaseHolder holder, int position) {
        ModuleBean module = mModules.get(position);
        holder.bind(module, getDefaultIcon(module.module_id), mMsg.get(module.module_id));
    }

    @Override
    public int getItemCount() {
        return mModules.size();
    }
}

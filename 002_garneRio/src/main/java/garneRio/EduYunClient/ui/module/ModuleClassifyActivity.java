/*
 * Shows all modules of the current identity in a four-column grid, grouped under full-width
 * category header rows. It registers with ModuleUtils for module changes, asks it for cached
 * modules (which then starts a server refresh), and rebuilds the grouped list whenever modules for
 * its own identity arrive; unread badges are refreshed on the same path.
 */
package garneRio.EduYunClient.ui.module;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;

import java.util.ArrayList;
import java.util.List;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.account.BaseData;
import garneRio.EduYunClient.account.IdentityBean;
import garneRio.EduYunClient.ui.base.BaseRecyclerViewActivity;
import garneRio.EduYunClient.ui.module.adapter.ModuleShowAdapter;
import garneRio.EduYunClient.ui.module.bean.ModuleBean;
import garneRio.EduYunClient.ui.module.bean.ModuleBigBean;
import garneRio.EduYunClient.ui.module.bean.ModuleConfigBean;

/**
 * 全部应用：当前身份的模块按分类列出，点击打开模块
 */
public class ModuleClassifyActivity extends BaseRecyclerViewActivity implements ModuleUtils.onHomeModuleChangeListener {
    private ModuleShowAdapter mAdapter;
    private IdentityBean mIdentity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.app_module_all);
        mAdapter = new ModuleShowAdapter(this);
        final GridLayoutManager manager = new GridLayoutManager(this, 4);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Items of view type 1 span all 4 columns; every other item takes one column.
                return mAdapter.getItemViewType(position) == 1 ? 4 : 1;
            }
        });
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mAdapter);
        mIdentity = BaseData.getInstance(this).getIdentity();
        // Registering before loading lets the server refresh started by getLocaleModules reach
        // this listener, since that refresh only notifies registered listeners.
        ModuleUtils.getInstance(this).addOnHomeModuleChangeListener(this);
        // Without an identity nothing is loaded and the grid stays empty.
        if (mIdentity != null) ModuleUtils.getInstance(this).getLocaleModules(mIdentity, this, null);
    }

    @Override
    protected void onDestroy() {
        // ModuleUtils is a process-wide singleton holding its listeners, so without this it would
        // keep a reference to this activity.
        ModuleUtils.getInstance(this).removeOnHomeModuleChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onHomeModuleChange(IdentityBean identityBean, List<ModuleBean> useModules, List<ModuleBean> homeModules, List<ModuleBean> studentModules, List<ModuleBean> otherModules) {
        // Updates for any other identity are ignored.
        if (!identityBean.equals(mIdentity)) return;
        // 每个分类前加一行分类名（module_id 为 0）
        List<ModuleBean> rows = new ArrayList<>();
        // Category ids in first-seen order, so categories appear in the order their first module
        // appears in useModules.
        List<Integer> types = new ArrayList<>();
        for (ModuleBean module : useModules) {
            if (!types.contains(module.module_type_id)) types.add(module.module_type_id);
        }
        for (int type : types) {
            for (ModuleBean module : useModules) {
                if (module.module_type_id != type) continue;
                // All modules of one type are added together, so each category gets one header:
                // types A, B, A become header A, A1, A2, header B, B1.
                if (rows.isEmpty() || rows.get(rows.size() - 1).module_type_id != type) {
                    rows.add(new ModuleBean(type, module.module_type_name));
                }
                rows.add(module);
            }
        }
        mAdapter.updateModules(rows);
        mAdapter.updateModuleMsg(identityBean);
    }

    @Override
    public void onHomeModuleMsgChange(IdentityBean identityBean) {
        if (identityBean.equals(mIdentity)) mAdapter.updateModuleMsg(identityBean);
    }

    @Override
    public void onHomeModuleIndexUpdate(IdentityBean identityBean, ModuleConfigBean homeModuleConfig) {
    }

    @Override
    public void onHomeTopModuleChange(IdentityBean identityBean, List<ModuleBigBean> homeTopModules) {
    }
}

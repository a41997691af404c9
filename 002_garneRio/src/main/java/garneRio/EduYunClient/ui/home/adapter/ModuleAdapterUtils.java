/*
 * Creates the home module grid's adapter on the first call and refreshes its message counts on
 * every call.
 */
package garneRio.EduYunClient.ui.home.adapter;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.List;

import garneRio.EduYunClient.account.IdentityBean;
import garneRio.EduYunClient.ui.module.bean.ModuleBean;

public class ModuleAdapterUtils {
    /**
     * 首页模块列表的适配器：第一次建在 modules 上并装进 recycler，之后沿用
     */
    public static ModuleBaseAdapter checkAdapter(Activity activity, IdentityBean identity, RecyclerView recycler, ModuleBaseAdapter adapter, List<ModuleBean> modules) {
        // A null adapter always gets a ModuleStudentAdapter, whatever the identity; the grid's
        // column count comes from that adapter.
        if (adapter == null) {
            ModuleStudentAdapter studentAdapter = new ModuleStudentAdapter(activity, modules);
            recycler.setLayoutManager(new GridLayoutManager(activity, studentAdapter.getSpanCount()));
            recycler.setAdapter(studentAdapter);
            adapter = studentAdapter;
        }
        // Runs for new and reused adapters alike, rebinding the grid with the identity's counts.
        adapter.updateModuleMsg(identity);
        return adapter;
    }
}

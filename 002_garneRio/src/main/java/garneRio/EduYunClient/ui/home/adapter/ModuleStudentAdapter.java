/*
 * Module grid adapter that inflates one item layout for every view type and wires each cell's
 * click to open the module bound to it. The click reads the bean from the holder at click time, so
 * a recycled holder opens whichever module it currently shows.
 */
package garneRio.EduYunClient.ui.home.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.support.layout.UnDoubleClickListener;

import java.util.List;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.ui.module.bean.ModuleBean;

/**
 * 首页模块格子（学生的模块与学生成长模块），点击打开模块
 */
public class ModuleStudentAdapter extends ModuleBaseAdapter {

    public ModuleStudentAdapter(Activity activity, List<ModuleBean> modules) {
        super(activity, modules);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.view_activity_module_new_item;
    }

    @Override
    public ModuleBaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final ModuleBaseHolder holder = new ModuleBaseHolder(LayoutInflater.from(mActivity).inflate(getItemLayoutId(viewType), parent, false), mActivity);
        holder.itemView.setOnClickListener(new UnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                ModuleBean module = holder.getModuleBean();
                // Null before the holder is bound; the guard skips the click then.
                if (module != null) ModuleBean.handlerClickModule(mActivity, module);
            }
        });
        return holder;
    }
}

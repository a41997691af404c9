/*
 * Adapts the module grid for editing: one instance, built without a partner adapter, holds the
 * modules already chosen, and another, given that instance as its partner, lists the candidates.
 * Tapping an item's extra icon sends an add or delete request to the listener and does not change
 * either list itself. The icon shows add or remove depending on whether the module is already in
 * the chosen list, and dragged items are hidden by setting their alpha to zero.
 */
package garneRio.EduYunClient.ui.module.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import garneRio.EduYunClient.R;
import com.support.layout.UnDoubleClickListener;
import garneRio.EduYunClient.ui.home.adapter.ModuleBaseHolder;
import garneRio.EduYunClient.ui.module.bean.ModuleBean;

public class ModuleEditAdapter extends ModuleShowAdapter {

    /**
     * Receives every add or delete request; when it is null, taps on the icon do nothing.
     */
    private final onModuleAddAndDeleteListener mModuleListener;
    /**
     * The adapter holding the chosen modules; null means this adapter is that chosen list.
     */
    private final ModuleEditAdapter addAdapter;

    public ModuleEditAdapter(Activity activity, onModuleAddAndDeleteListener listener) {
        this(activity, listener, null);
    }

    public ModuleEditAdapter(Activity activity, onModuleAddAndDeleteListener listener, ModuleEditAdapter addAdapter) {
        super(activity);
        mModuleListener = listener;
        this.addAdapter = addAdapter;
    }

    /**
     * In the chosen list a tap deletes at the tapped position and passes -1 as the third argument.
     * In a candidate list a negative index from the partner means absent, so the module is added;
     * otherwise its index in the chosen list and the tapped position are both passed for the
     * delete.
     */
    private void clickModule(ModuleBean module, int position) {
        if (mModuleListener != null) {
            if (isAdded()) {
                mModuleListener.onModuleDeleteResult(module, position, -1);
            } else {
                int target = addAdapter.getModuleIndex(module);
                if (target < 0) {
                    mModuleListener.onModuleAddResult(module, position);
                } else {
                    mModuleListener.onModuleDeleteResult(module, target, position);
                }
            }
        }
    }

    @Override
    public ModuleBaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ModuleHolder(LayoutInflater.from(mActivity).inflate(getItemLayoutId(viewType), parent, false), mActivity);
    }

    private class ModuleHolder extends ModuleBaseHolder {

        private final ImageView addIcon;
        /**
         * Caches the last drag state so alpha is only set when the state changes.
         */
        private boolean mDrag = false;

        private ModuleHolder(View itemView, Activity activity) {
            super(itemView, activity);
            addIcon = getExtendImage();
            if (addIcon != null) {
                addIcon.setOnClickListener(new UnDoubleClickListener() {
                    @Override
                    public void onUnDoubleClick(View v) {
                        ModuleBean module = getModuleBean();
                        if (module != null) {
                            clickModule(module, getLayoutPosition());
                        }
                    }
                });
            }
        }

        @Override
        public void updateMsg(int msg, boolean voice) {
            if (addIcon == null) {
                return;
            }
            final ModuleBean module = getModuleBean();
            if (module == null || module.can_be_edit == 0) {
                addIcon.setVisibility(View.GONE);
                return;
            }
            addIcon.setVisibility(View.VISIBLE);
            if (!isAdded() && !isAdded(module)) {
                addIcon.setImageResource(R.drawable.add);
            } else {
                addIcon.setImageResource(R.drawable.remove);
            }
        }

        @Override
        public void setDragState(boolean drag) {
            if (mDrag != drag) {
                mDrag = drag;
                if (mDrag) {
                    itemView.setAlpha(0f);
                } else {
                    itemView.setAlpha(1f);
                }
            }
        }
    }

    /**
     * True for every module in the chosen list, and in a candidate list only when the partner
     * finds the module.
     */
    private boolean isAdded(ModuleBean module) {
        if (isAdded()) {
            return true;
        }
        return addAdapter.getModuleIndex(module) >= 0;
    }

    private boolean isAdded() {
        return addAdapter == null;
    }
}

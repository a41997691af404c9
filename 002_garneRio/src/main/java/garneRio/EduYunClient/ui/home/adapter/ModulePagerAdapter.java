/*
 * Splits a flat module list into pages of eight, each page a RecyclerView grid of four columns
 * that a ModuleShowAdapter fills with that page's slice. updateModules copies the list and
 * redraws, and because getItemPosition returns POSITION_NONE every page is rebuilt on each change.
 * Two static helpers walk the pager's live page views: one pushes unread badges to each page whose
 * adapter is a ModuleBaseAdapter, the other finds a laid-out module cell so callers can measure
 * cell height.
 */
package garneRio.EduYunClient.ui.home.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import garneRio.EduYunClient.account.IdentityBean;
import garneRio.EduYunClient.ui.module.adapter.ModuleShowAdapter;
import garneRio.EduYunClient.ui.module.bean.ModuleBean;

/**
 * 首页模块分页：每页两行，每行 4 个
 */
public class ModulePagerAdapter extends PagerAdapter {
    private static final int COLUMNS = 4;
    private static final int PAGE_SIZE = COLUMNS * 2;
    private final Activity mActivity;
    /**
     * Holds its own copy, so later changes to a caller's list need another updateModules call.
     */
    private final List<ModuleBean> mModules = new ArrayList<>();

    public ModulePagerAdapter(Context context) {
        // The cast means the context must be an Activity, or construction throws
        // ClassCastException.
        mActivity = (Activity) context;
    }

    public void updateModules(List<ModuleBean> modules) {
        mModules.clear();
        if (modules != null) mModules.addAll(modules);
        notifyDataSetChanged();
    }

    public boolean isTwoRow() {
        // True once there are more modules than one row holds, e.g. 5 modules fill two rows on the
        // first page.
        return mModules.size() > COLUMNS;
    }

    @Override
    public int getCount() {
        // Ceiling division: 9 modules give (9 + 7) / 8 = 2 pages, 8 give 1, and 0 give 0.
        return (mModules.size() + PAGE_SIZE - 1) / PAGE_SIZE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        RecyclerView page = new RecyclerView(mActivity);
        page.setLayoutManager(new GridLayoutManager(mActivity, COLUMNS));
        page.setNestedScrollingEnabled(false);
        ModuleShowAdapter adapter = new ModuleShowAdapter(mActivity);
        // Slice for this page: with 10 modules, position 1 takes indices 8 up to min(10, 16) = 10,
        // i.e. the last two.
        adapter.updateModules(mModules.subList(position * PAGE_SIZE, Math.min(mModules.size(), (position + 1) * PAGE_SIZE)));
        page.setAdapter(adapter);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged destroy and re-create every page, so pages
        // always show the current slices.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * 更新各页模块的未读消息角标
     */
    public static void updateModuleMsg(IdentityBean identity, ViewPager pager) {
        // Only pages the pager currently holds as child views are updated.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child instanceof RecyclerView && ((RecyclerView) child).getAdapter() instanceof ModuleBaseAdapter) {
                ((ModuleBaseAdapter) ((RecyclerView) child).getAdapter()).updateModuleMsg(identity);
            }
        }
    }

    /**
     * 第一个带模块图标的格子（量高度用），还没有时为 null
     */
    public static View getModuleChildView(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child instanceof RecyclerView) {
                RecyclerView page = (RecyclerView) child;
                if (page.getChildCount() == 0 && page.getAdapter() != null && page.getAdapter().getItemCount() > 0) {
                    // 还没排过版的页先按分页器的宽度排一次，格子才有高度
                    int width = pager.getWidth() > 0 ? pager.getWidth() : pager.getResources().getDisplayMetrics().widthPixels;
                    // Exact width with unspecified height lets the grid size its rows to their
                    // content.
                    page.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    page.layout(0, 0, page.getMeasuredWidth(), page.getMeasuredHeight());
                }
                View view = ModuleShowAdapter.getModuleChildView(page);
                // The first page that yields a cell wins; null is returned only after every child
                // page has been tried.
                if (view != null) return view;
            }
        }
        return null;
    }
}

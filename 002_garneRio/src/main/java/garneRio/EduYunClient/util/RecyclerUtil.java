package garneRio.EduYunClient.util;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

/**
 * 列表刷新：用新数据替换列表内容并通知适配器
 */
public class RecyclerUtil {

    /**
     * list 的内容换成 data（null 时清空），整表刷新
     */
    public static <T> void updateRecycler(RecyclerView.Adapter adapter, List<T> list, List<? extends T> data) {
        list.clear();
        if (data != null)
            list.addAll(data);
        adapter.notifyDataSetChanged();
    }

    /**
     * 同上，列表为空时显示 empty（无数据提示），否则隐藏
     */
    public static <T> void updateRecycler(RecyclerView.Adapter adapter, List<T> list, List<? extends T> data, View empty) {
        updateRecycler(adapter, list, data);
        if (empty != null)
            empty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * 条目数由 oldSize 变为 newSize 后通知适配器（加载更多时只插入新增的条目）
     */
    public static void notifyItemChanged(RecyclerView.Adapter adapter, int oldSize, int newSize) {
        notifyItemChanged(adapter, oldSize, newSize, 0);
    }

    /**
     * 同上，offset 为数据前面的固定条目数（如表头）
     */
    public static void notifyItemChanged(RecyclerView.Adapter adapter, int oldSize, int newSize, int offset) {
        if (oldSize == 0 || newSize < oldSize) {
            adapter.notifyDataSetChanged();
        } else if (newSize > oldSize) {
            adapter.notifyItemRangeChanged(offset, oldSize);
            adapter.notifyItemRangeInserted(oldSize + offset, newSize - oldSize);
        } else {
            adapter.notifyItemRangeChanged(offset, newSize);
        }
    }
}

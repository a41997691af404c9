/*
 * A RecyclerView adapter that shows each SDEnum as a checkable text row and keeps the choice in a
 * Set of ids owned by the caller, who reads the selection straight from that set. A tap toggles
 * the id, redraws the row and then reports the position and item to the listener; selectedAll and
 * cancelAll change the set in bulk and redraw every row.
 */
package garneRio.EduYunClient.plugin.plugin_attendance.teacher.adapter;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import java.util.List;
import java.util.Set;

import garneRio.EduYunClient.bean.SDEnum;

/**
 * 可多选的时段/用户组列表；选中的 id 放在调用方给的 selected 集合里
 */
public class SelectDailyTimeAdapter extends RecyclerView.Adapter<SelectDailyTimeAdapter.Holder> {

    public interface onDailyTimeClickListener {
        void onDailyTimeClick(int position, SDEnum e);
    }

    private final Context context;
    private final onDailyTimeClickListener listener;
    /**
     * Shared with the caller and changed in place.
     */
    private final Set<Long> selected;
    private final List<SDEnum> list;

    public SelectDailyTimeAdapter(Context context, onDailyTimeClickListener listener, Set<Long> selected, List<SDEnum> list) {
        this.context = context;
        this.listener = listener;
        this.selected = selected;
        this.list = list;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final CheckedTextView text;

        Holder(CheckedTextView text) {
            super(text);
            this.text = text;
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        CheckedTextView text = new CheckedTextView(context);
        StateListDrawable mark = new StateListDrawable();
        // A StateListDrawable uses the first matching state, so the checked entry must come before
        // the empty state set, which matches every state.
        mark.addState(new int[]{android.R.attr.state_checked}, context.getResources().getDrawable(android.R.drawable.checkbox_on_background));
        mark.addState(new int[0], context.getResources().getDrawable(android.R.drawable.checkbox_off_background));
        text.setCheckMarkDrawable(mark);
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(text);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final SDEnum e = list.get(position);
        holder.text.setText(e.name);
        holder.text.setChecked(selected.contains(e.id));
        holder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // remove returns false when the id was absent, so one call toggles: e.g. if id 5
                // is in the set it is removed, otherwise it is added.
                if (!selected.remove(e.id)) selected.add(e.id);
                notifyItemChanged(holder.getAdapterPosition());
                // The listener is called without a null check, so it must be non-null.
                listener.onDailyTimeClick(holder.getAdapterPosition(), e);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void selectedAll() {
        for (SDEnum e : list) selected.add(e.id);
        notifyDataSetChanged();
    }

    public void cancelAll() {
        // Clears the whole set, including ids that are not in this list.
        selected.clear();
        notifyDataSetChanged();
    }
}

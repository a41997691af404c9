/*
 * The header views are never children of the RecyclerView. getHeader keeps one ViewHolder per
 * header id, binds it to a position, and measures and lays it out by hand so it has a size.
 * getItemOffsets opens a gap the header's height above each row that starts a section. onDrawOver
 * paints headers after the rows, so they cover whatever has scrolled under them. Both methods rely
 * on startsSection to agree on where sections begin.
 */
package garneRio.plugin_contact.view.slidebar;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.util.LongSparseArray;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Draws a section header above the first row of each section, and keeps the header of the
 * section at the top of the list drawn there while its rows scroll under it.
 */
public class StickyRecyclerHeadersDecoration extends RecyclerView.ItemDecoration {
    private final StickyRecyclerHeadersAdapter adapter;
    /**
     * The cache is keyed by header id. A holder is created once per id and then rebound on each
     * use.
     */
    private final LongSparseArray<RecyclerView.ViewHolder> headers = new LongSparseArray<>();

    public StickyRecyclerHeadersDecoration(StickyRecyclerHeadersAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A row with NO_POSITION, such as one being removed, gets no gap.
        if (position != RecyclerView.NO_POSITION && startsSection(position)) {
            outRect.set(0, getHeader(parent, position).itemView.getHeight(), 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // -1 cannot match a real id, because negative ids are skipped before the comparison.
        long previous = -1;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) continue;
            long id = adapter.getHeaderId(position);
            if (id < 0 || id == previous) continue;
            // The topmost visible row always draws its section's header, even in the middle of a
            // section. That is what makes the header stick. Lower rows draw one only where a
            // section begins.
            if (i != 0 && !startsSection(position)) continue;
            previous = id;
            View header = getHeader(parent, position).itemView;
            // A header normally sits in the gap above its first row. It is clamped at 0, so the
            // top row's header stays pinned once that row moves up past it.
            int top = Math.max(0, child.getTop() - header.getHeight());
            // The next section's header pushes this one up.
            if (i == 0) {
                for (int j = 1; j < parent.getChildCount(); j++) {
                    View next = parent.getChildAt(j);
                    int nextPosition = parent.getChildAdapterPosition(next);
                    if (nextPosition != RecyclerView.NO_POSITION && startsSection(nextPosition)
                            && adapter.getHeaderId(nextPosition) != id) {
                        // The next section's header is drawn at next.top minus h, so the stuck
                        // header must end there, which puts its top at next.top minus 2h. With h
                        // 40 and next.top 100, the next header is at 60 and this one at 20. The
                        // limit can go negative, sliding the header off the top.
                        int limit = next.getTop() - header.getHeight() * 2;
                        if (limit < top) top = limit;
                        break;
                    }
                }
            }
            canvas.save();
            // Only the left padding is applied. The top comes from the computation above.
            canvas.translate(parent.getPaddingLeft(), top);
            header.draw(canvas);
            canvas.restore();
        }
    }

    private boolean startsSection(int position) {
        long id = adapter.getHeaderId(position);
        // A section starts at position 0, or wherever the id differs from the row before it. A
        // negative id never starts one.
        return id >= 0 && (position == 0 || adapter.getHeaderId(position - 1) != id);
    }

    @SuppressWarnings("unchecked")
    private RecyclerView.ViewHolder getHeader(RecyclerView parent, int position) {
        long id = adapter.getHeaderId(position);
        RecyclerView.ViewHolder holder = headers.get(id);
        if (holder == null) {
            holder = adapter.onCreateHeaderViewHolder(parent);
            headers.put(id, holder);
        }
        adapter.onBindHeaderViewHolder(holder, position);
        View header = holder.itemView;
        // A header that has no layout params gets full width and wrap-content height, so the
        // measure below has params to read.
        if (header.getLayoutParams() == null) {
            header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Width is exactly the list's width inside its padding. Height is exact when the params
        // fix it, and otherwise measured without a limit. Laying out at the origin then gives the
        // view the size that getHeight and draw use.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight(), View.MeasureSpec.EXACTLY);
        int heightSpec = header.getLayoutParams().height > 0
                ? View.MeasureSpec.makeMeasureSpec(header.getLayoutParams().height, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        header.measure(widthSpec, heightSpec);
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        return holder;
    }
}

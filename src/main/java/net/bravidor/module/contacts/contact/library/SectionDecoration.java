package net.bravidor.module.contacts.contact.library;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws the headers of a SectionAdapter's sections: each above the first row of its section, and
 * the header of the section at the top of the list held at the top until the next header pushes
 * it away. In a grid of spanCount columns, every item of a section's first row makes room for it.
 * Header views are kept by header id until clearCache.
 */
public class SectionDecoration extends RecyclerView.ItemDecoration {
    private final SectionAdapter adapter;
    private final int spanCount;
    private final Map<Long, RecyclerView.ViewHolder> headers = new HashMap<>();

    public SectionDecoration(SectionAdapter adapter, int spanCount) {
        this.adapter = adapter;
        this.spanCount = spanCount;
    }

    public void clearCache() {
        headers.clear();
    }

    /**
     * The header of position's section, bound, measured to the list's width and laid out.
     */
    @SuppressWarnings("unchecked")
    public View getHeaderView(RecyclerView parent, int position) {
        long id = adapter.getHeaderId(position);
        RecyclerView.ViewHolder holder = headers.get(id);
        if (holder == null) {
            holder = adapter.onCreateHeaderViewHolder(parent);
            adapter.onBindHeaderViewHolder(holder, position);
            View header = holder.itemView;
            ViewGroup.LayoutParams params = header.getLayoutParams();
            int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
            int heightSpec = ViewGroup.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    0, params == null ? ViewGroup.LayoutParams.WRAP_CONTENT : params.height);
            header.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), heightSpec);
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
            headers.put(id, holder);
        }
        return holder.itemView;
    }

    private boolean isSectionStart(int position) {
        return position == 0 || adapter.getHeaderId(position - 1) != adapter.getHeaderId(position);
    }

    /**
     * Whether position lies in the first row of its section: the last item of the row before it
     * belongs to another section, or there is no row before it.
     */
    private boolean inFirstRow(RecyclerView parent, int position) {
        if (spanCount <= 1 || !(parent.getLayoutManager() instanceof GridLayoutManager)) {
            return isSectionStart(position);
        }
        GridLayoutManager.SpanSizeLookup lookup = ((GridLayoutManager) parent.getLayoutManager()).getSpanSizeLookup();
        int row = lookup.getSpanGroupIndex(position, spanCount);
        int before = position - 1;
        while (before >= 0 && lookup.getSpanGroupIndex(before, spanCount) == row) {
            before--;
        }
        return before < 0 || adapter.getHeaderId(before) != adapter.getHeaderId(position);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && inFirstRow(parent, position)) {
            outRect.top = getHeaderView(parent, position).getHeight();
        } else {
            outRect.setEmpty();
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        boolean topDrawn = false;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || (topDrawn && !isSectionStart(position))) {
                continue;
            }
            View header = getHeaderView(parent, position);
            int top = child.getTop() - header.getHeight();
            if (!topDrawn) {
                topDrawn = true;
                top = Math.max(0, top);
                // The next section's header pushes this one up as it comes to the top.
                for (int j = i + 1; j < parent.getChildCount(); j++) {
                    View next = parent.getChildAt(j);
                    int nextPosition = parent.getChildAdapterPosition(next);
                    if (nextPosition != RecyclerView.NO_POSITION && isSectionStart(nextPosition)
                            && adapter.getHeaderId(nextPosition) != adapter.getHeaderId(position)) {
                        int nextTop = next.getTop() - getHeaderView(parent, nextPosition).getHeight();
                        top = Math.min(top, nextTop - header.getHeight());
                        break;
                    }
                }
            }
            canvas.save();
            canvas.translate(parent.getPaddingLeft(), top);
            header.draw(canvas);
            canvas.restore();
        }
    }
}

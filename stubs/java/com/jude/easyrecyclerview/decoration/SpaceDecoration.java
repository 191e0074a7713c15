// Stand-in for EasyRecyclerView's SpaceDecoration: even gaps of `space` px between the items of a vertical
// list or grid. Edge side: gaps at the left and right edges too; start: a gap above the first row;
// header/footer: the footer row gets the edge gaps as well.
package com.jude.easyrecyclerview.decoration;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

public class SpaceDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private boolean paddingEdgeSide = true;
    private boolean paddingStart = true;
    private boolean paddingHeaderFooter = false;

    public SpaceDecoration(int space) {
        this.space = space;
    }

    public void setPaddingEdgeSide(boolean paddingEdgeSide) {
        this.paddingEdgeSide = paddingEdgeSide;
    }

    public void setPaddingStart(boolean paddingStart) {
        this.paddingStart = paddingStart;
    }

    public void setPaddingHeaderFooter(boolean paddingHeaderFooter) {
        this.paddingHeaderFooter = paddingHeaderFooter;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        int count = adapter instanceof RecyclerArrayAdapter ? ((RecyclerArrayAdapter) adapter).getCount() : adapter.getItemCount();
        if (position < 0) {
            return;
        }
        if (position >= count) {
            if (paddingHeaderFooter && paddingEdgeSide) {
                outRect.left = space;
                outRect.right = space;
            }
            return;
        }
        int spans = 1;
        int span = 0;
        // In this stub, only a GridLayoutManager gets spans, and the offsets assume a vertical
        // layout. EasyRecyclerView's decoration also handles StaggeredGridLayoutManager and
        // horizontal orientation.
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            spans = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
            span = ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
        }
        if (paddingEdgeSide) {
            outRect.left = space - span * space / spans;
            outRect.right = (span + 1) * space / spans;
        } else {
            outRect.left = span * space / spans;
            outRect.right = space - (span + 1) * space / spans;
        }
        if (paddingStart && position < spans) {
            outRect.top = space;
        }
        outRect.bottom = space;
    }
}

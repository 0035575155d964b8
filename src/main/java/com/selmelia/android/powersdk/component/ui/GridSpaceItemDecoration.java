/*
 * Sets item offsets for a grid list so the columns stay equal in width. With includeEdge, the
 * outer edges and the first row also get spacing. Otherwise spacing appears only between columns
 * and above each row after the first.
 */
package com.selmelia.android.powersdk.component.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格列表的等间距分割：列与列之间 spacing 像素，includeEdge 时四周也留 spacing
 */
public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private final int spacing;
    private final boolean includeEdge;

    public GridSpaceItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    /**
     * The new count takes effect the next time the list recomputes item offsets.
     */
    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // The column comes from the adapter position, which assumes every item spans exactly one
        // column.
        int column = position % spanCount;
        // 每列分得的左右间距之和相等，各列的宽度因此一致
        if (includeEdge) {
            // Example with spanCount 3 and spacing 30: the left and right offsets are 30 and 10
            // for column 0, 20 and 20 for column 1, and 10 and 30 for column 2. Each column gets
            // 40 in total.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            if (position < spanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            // Same example without edges: column 0 gets 0 and 20, column 1 gets 10 and 10, and
            // column 2 gets 20 and 0. Each column gets 20 in total.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            // The first row gets no top offset, so spacing appears only between rows.
            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }
    }
}

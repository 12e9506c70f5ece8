/*
 * Gives each grid item offsets so that all columns keep the same width while gaps stay even. It
 * works from the item's adapter position and the span count.
 */
package app.ui.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    public int spanCount;
    public int spacing;
    public boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    public int getPosition(View view,RecyclerView parent) throws IllegalStateException {
        return parent.getChildAdapterPosition(view);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        //item position
        int position = getPosition(view,parent);
        //item column
        int column = position % spanCount;

        if (includeEdge) {
            // Worked example with spanCount 3, spacing 30 and includeEdge set: left/right come out
            // as 30/10, 20/20 and 10/30. Each inner gap then sums to 30, and each outer edge gets
            // 30.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;

            // Only the first row gets a top offset. Every row gets a bottom offset, so rows are
            // spacing apart.
            if (position < spanCount) { // top edge
                outRect.top = spacing;
            }
            outRect.bottom = spacing; // item bottom
        } else {
            // Without edges and with the same numbers, left/right are 0/20, 10/10 and 20/0. The
            // outer sides get nothing, and the inner gaps still sum to 30.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            if (position >= spanCount) {
                outRect.top = spacing; // item top
            }
        }
    }
}

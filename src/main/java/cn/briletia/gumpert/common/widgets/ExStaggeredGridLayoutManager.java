/*
 * Measures a staggered grid that sizes itself to its content. It measures every adapter item one
 * column wide and stacks each item's scroll-axis length onto whichever column is currently
 * shortest, then reports the tallest column as its own scroll-axis size. onMeasure resets
 * columnHeights and drives measureItem for each position in order, passing each result through the
 * shared itemSize buffer into addToShortestColumn. It reads the final size with findMax. An axis
 * whose spec is EXACTLY keeps the given size; otherwise the cross axis falls back to the screen
 * size.
 */
package cn.briletia.gumpert.common.widgets;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.blankj.utilcode.util.ScreenUtils;

/**
 * 能准确测算item自身测量宽高的瀑布流布局
 */
public class ExStaggeredGridLayoutManager extends StaggeredGridLayoutManager {

    /**
     * 各列累加的高度
     */
    public int[] columnHeights;
    /**
     * Scratch buffer reused for every item: measureItem writes the margin-inclusive width to index
     * 0 and height to index 1, and onMeasure reads one of them straight after.
     */
    public int[] itemSize = new int[2];

    public ExStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
        // Sized once here from spanCount; onMeasure indexes it up to getSpanCount().
        columnHeights = new int[spanCount];
        for (int i = 0; i < spanCount; i++) {
            columnHeights[i] = 0;
        }
    }

    /**
     * Sorts the array in place into descending order by pairwise swaps and returns the first
     * entry, the largest, so the caller's array is left in that order: {120, 300, 80} becomes
     * {300, 120, 80} and 300 is returned.
     */
    private int findMax(int[] array) {
        for (int i = 0; i < array.length; i++) {
            for (int j = i; j < array.length; j++) {
                if (array[i] < array[j]) {
                    int temp = array[i];
                    array[i] = array[j];
                    array[j] = temp;
                }
            }
        }
        return array[0];
    }


    /**
     * The strict comparison sends ties to the lowest index, e.g. {300, 200, 200} plus 150 becomes
     * {300, 350, 200}.
     */
    private void addToShortestColumn(int height) {
        int min = columnHeights[0];
        int index = 0;
        for (int i = 1; i < columnHeights.length; i++) {
            if (min > columnHeights[i]) {
                min = columnHeights[i];
                index = i;
            }
        }
        columnHeights[index] += height;
    }

    @Override
    public void onMeasure(@NonNull RecyclerView.Recycler recycler,
                          @NonNull RecyclerView.State state,
                          int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);
        int dstWidth = 0;
        int dstHeight = 0;
        int itemCount = getItemCount();
        int spans = getSpanCount();
        //每次重新计算宽高都将每列高度初始化
        for (int i = 0; i < spans; i++) {
            columnHeights[i] = 0;
        }
        // The cross axis ends at its exact size or else the screen's, so each item is measured one
        // column of it wide (measureItem takes the padding off again) and free along the scroll axis.
        boolean horizontal = getOrientation() == RecyclerView.HORIZONTAL;
        int crossSize = horizontal
                ? (heightMode == View.MeasureSpec.EXACTLY ? heightSize : ScreenUtils.getScreenHeight())
                : (widthMode == View.MeasureSpec.EXACTLY ? widthSize : ScreenUtils.getScreenWidth());
        int padding = horizontal ? getPaddingTop() + getPaddingBottom() : getPaddingLeft() + getPaddingRight();
        // Adding the padding back cancels the padding that getChildMeasureSpec subtracts in
        // measureItem, so a MATCH_PARENT item gets exactly one column: crossSize 1080, padding 40
        // and 2 spans give (1040 / 2) + 40 = 560, and the item is measured 520 wide.
        int columnSpec = View.MeasureSpec.makeMeasureSpec((crossSize - padding) / spans + padding, View.MeasureSpec.EXACTLY);
        int freeSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < itemCount; i++) {
            measureItem(recycler, i,
                    horizontal ? freeSpec : columnSpec,
                    horizontal ? columnSpec : freeSpec,
                    itemSize);
            if (getOrientation() == RecyclerView.HORIZONTAL) {
                addToShortestColumn(itemSize[0]);
            } else {
                addToShortestColumn(itemSize[1]);
            }
        }
        if (getOrientation() == RecyclerView.HORIZONTAL) {
            dstWidth = findMax(columnHeights);
            dstHeight = ScreenUtils.getScreenHeight();
        } else {
            dstHeight = findMax(columnHeights);
            dstWidth = ScreenUtils.getScreenWidth();
        }
        // Only EXACTLY keeps the parent's size; AT_MOST and UNSPECIFIED both take the computed
        // value unchanged.
        setMeasuredDimension(widthMode == View.MeasureSpec.EXACTLY
                        ? widthSize :
                        dstWidth,
                heightMode == View.MeasureSpec.EXACTLY
                        ? heightSize :
                        dstHeight);
    }

    /**
     * Takes the view for position i from the recycler and measures it against the given specs,
     * less this manager's padding and following the view's LayoutParams. It writes the
     * margin-inclusive size into sizePtr and recycles the view. Positions outside
     * 0..getItemCount()-1, a null view and any exception leave sizePtr unchanged.
     */
    private void measureItem(RecyclerView.Recycler recycler,
                             int i,
                             int widthSpec,
                             int heightSpec,
                             int[] sizePtr) {
        if (i >= 0 && i < getItemCount()) {
            try {
                View view = recycler.getViewForPosition(i);
                if (view != null) {
                    RecyclerView.LayoutParams lp =
                            (RecyclerView.LayoutParams) view.getLayoutParams();
                    int childWidthSpec = ViewGroup.getChildMeasureSpec(
                            widthSpec,
                            this.getPaddingLeft() + this.getPaddingRight(),
                            lp.width);
                    int childHeightSpec = ViewGroup.getChildMeasureSpec(
                            heightSpec,
                            this.getPaddingTop() + this.getPaddingBottom(),
                            lp.height);
                    view.measure(childWidthSpec, childHeightSpec);
                    sizePtr[0] = view.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                    sizePtr[1] = view.getMeasuredHeight() + lp.bottomMargin + lp.topMargin;
                    recycler.recycleView(view);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

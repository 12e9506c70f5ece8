/*
 * Turns off overscroll on a ViewPager2 by setting it on its first child when that child is a
 * RecyclerView; otherwise it does nothing.
 */
package f.c.a.a.widget

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

object ViewPagerUtils {

    fun disableOverScroll(viewPager2: ViewPager2) {
        if (viewPager2.childCount > 0) {
            val child = viewPager2.getChildAt(0)
            if (child is RecyclerView) {
                child.overScrollMode = RecyclerView.OVER_SCROLL_NEVER
            }
        }
    }
}

/*
 * Adapts ViewPager.OnPageChangeListener so only scrolling reaches the lambda, as a page index plus
 * fractional offset.
 */
package app.ui.listeners

import androidx.viewpager.widget.ViewPager

class PageScrolledListener(val pageScrolledAction: (position: Int, positionOffset: Float) -> Unit) : ViewPager.OnPageChangeListener {

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // The pixel offset is dropped, leaving positionOffset, which grows from 0 toward 1 as the
        // next page slides in.
        pageScrolledAction(position, positionOffset)
    }

    override fun onPageSelected(position: Int) {
    }

}

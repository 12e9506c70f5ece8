package app.ui.listeners

import androidx.viewpager.widget.ViewPager

/**
 * Forwards page selection to [pageSelectedAction]; other page events are ignored.
 */
class PageSelectedListener(val pageSelectedAction: (position: Int) -> Unit) :
    ViewPager.OnPageChangeListener {

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    /**
     * This runs once per selection change, and not while the user drags between pages.
     */
    override fun onPageSelected(position: Int) {
        pageSelectedAction(position)
    }

}

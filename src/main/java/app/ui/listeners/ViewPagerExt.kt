package app.ui.listeners

import androidx.viewpager.widget.ViewPager

/** Adds a listener that reports the selected page to [action]. */
fun ViewPager.bindPageSelectedListener(action: (position: Int) -> Unit) {
    // Listeners add up; every call registers another one that is never removed.
    addOnPageChangeListener(PageSelectedListener(action))
}

/** Adds a listener that reports page scrolling to [action]. */
fun ViewPager.bindPageScrolledListener(action: (position: Int, positionOffset: Float) -> Unit) {
    addOnPageChangeListener(PageScrolledListener(action))
}

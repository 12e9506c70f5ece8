package app.pager

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** The fragment pager adapter under a showing ViewPager: pages added, then the list replaced. */
@RunWith(RobolectricTestRunner::class)
class FragmentListAdapterTest {
    @Test
    fun addedPagesShowAndReplacedPagesLeave() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val pager = ViewPager(host).apply { id = View.generateViewId() }
        host.setContentView(pager)
        val adapter = FragmentListAdapter(host.supportFragmentManager)
        pager.adapter = adapter
        // Measuring, laying out and draining the main looper makes the pager create its pages and
        // run the adapter's pending fragment transactions before anything is checked.
        fun settle() {
            pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            pager.layout(0, 0, 1080, 1920)
            ShadowLooper.idleMainLooper()
        }
        val first = Fragment()
        val second = Fragment()
        adapter.addPage(first, "一").addPage(second, "二")
        // Item 1 exists only once both pages are in, so the current item is set after the second
        // addPage.
        pager.currentItem = 1
        settle()
        assertEquals(1, pager.currentItem)
        assertTrue(second.isAdded)

        val replacement = Fragment()
        adapter.setItems(listOf(replacement))
        settle()
        // The replaced fragments end detached, not just hidden, once the new list is laid out.
        assertTrue(first.isDetached && second.isDetached)
        assertTrue(replacement.isAdded && !replacement.isHidden)
    }
}

package ad.log

import android.view.View
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ThrottledClickTest {
    @Test
    fun eachViewCountsItsOwnClicks() {
        val runs = mutableListOf<String>()
        // Each view keeps its own count. triple runs on its third click only, so "single" comes
        // first.
        val triple = View(ApplicationProvider.getApplicationContext()).apply { setOnClickThrottled(3) { runs += "triple" } }
        val single = View(ApplicationProvider.getApplicationContext()).apply { setOnClickThrottled(1) { runs += "single" } }
        triple.performClick(); triple.performClick()
        single.performClick()
        triple.performClick()
        assertEquals(listOf("single", "triple"), runs)
    }
}

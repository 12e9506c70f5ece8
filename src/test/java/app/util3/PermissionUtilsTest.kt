package app.util3

import android.graphics.Bitmap
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The image helpers the pages' pictures go through. */
@RunWith(RobolectricTestRunner::class)
class PermissionUtilsTest {
    @Test
    fun scaleBitmapShrinksALargeImage() {
        // An 800x400 image must end within 200x100; on failure the message gives the actual size.
        val scaled = PermissionUtils.scaleBitmap(Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888), true)!!
        assertTrue("${scaled.width}x${scaled.height}", scaled.width <= 200 && scaled.height <= 100)
    }
}

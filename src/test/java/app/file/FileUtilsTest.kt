package app.file

import android.content.Context
import android.graphics.Bitmap
import androidx.test.core.app.ApplicationProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.BitmapResource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The file, image and screen utilities on plain input (no screen of the app reaches these paths in a run). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "xxhdpi")
class FileUtilsTest {
    @get:Rule
    val tmp = TemporaryFolder()

    private val context: Context get() = ApplicationProvider.getApplicationContext()

    @Test
    fun folderSizeOfAPlainFileIsZero() {
        val file = tmp.newFile("a.txt").apply { writeText("12345") }
        // A plain file counts as 0. A folder sums the lengths of its files, here 5 bytes.
        assertEquals(0L, getFolderSize(file))
        assertEquals(5L, getFolderSize(tmp.root))
    }

    @Test
    fun densityDpiIsTheDisplays() {
        assertEquals(480, ScreenUtils.getDensityDpi(context))
        assertEquals(480, app.util2.ScreenUtils.getDensityDpi(context))
    }

    @Test
    fun downsampleShrinksALargeBitmap() {
        val image = ImageUtils.downsample(Bitmap.createBitmap(1000, 800, Bitmap.Config.ARGB_8888), true)!!
        // A 1000×800 bitmap comes back at most 200 wide.
        assertTrue("width ${image.width}", image.width <= 200)
    }

    @Test
    fun squareRoundedCornersCropAPortraitSourceToItsWidth() {
        val pool = Glide.get(context).bitmapPool
        val source = BitmapResource.obtain(Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888), pool)!!
        val result = RoundedCornersTransformation(context, 8f, 8f, 8f, 8f).transform(context, source, 50, 50).get()
        // A 100×200 source with a 50×50 target is cropped to its width square, 100×100, and not
        // scaled to the target.
        assertEquals(100 to 100, result.width to result.height)
    }
}

package app.picker

import android.Manifest
import android.app.Application
import android.content.ContentResolver
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.CancellationSignal
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.util3.PermissionUtils
import com.luck.picture.lib.PictureSelectorActivity
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.tools.DoubleUtils
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.QueryOnlyProvider
import testsupport.waitFor
import java.io.File

/** Image picking: the picker opens on the app's image engine and the chosen image comes back. */
@RunWith(RobolectricTestRunner::class)
class ImagePickingTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    /** The phone's media store for the test: one photo, on the first page of any query. */
    class MediaStoreProvider : QueryOnlyProvider() {
        // Only the first page gets the row, so paging stops after one photo. For "limit 60" there
        // is no "offset ", so offset is "0" and the row is added; for "limit 60 offset 60" it is
        // "60" and the cursor is empty.
        override fun query(uri: Uri, projection: Array<out String>?, queryArgs: Bundle?, cancellationSignal: CancellationSignal?): Cursor {
            val cursor = MatrixCursor(projection)
            val offset = queryArgs?.getString(ContentResolver.QUERY_ARG_SQL_LIMIT)?.substringAfter("offset ", "0")?.trim()
            // A column the photo map lacks is filled with 0.
            if (offset == null || offset == "0") cursor.addRow(projection!!.map { photo[it] ?: 0 })
            return cursor
        }
        // The selection-style query is sent to the bundle form with no arguments, so it always
        // returns the photo.
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sortOrder: String?) =
            query(uri, projection, null as Bundle?, null)
    }

    /** The picker ignores a second open within 800 ms of its clock, which starts over in each test. */
    @Before
    fun forgetThePickersLastOpen() =
        DoubleUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, Long.MIN_VALUE / 2)

    @Test
    fun aPickedImageComesBackToItsCaller() {
        val file = File(app.cacheDir, "car.png")
        file.outputStream().use { Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The provider reads this companion map because Robolectric builds it with no arguments;
        // the keys are media store column names.
        photo.putAll(mapOf("_id" to 1L, "_data" to file.path, "mime_type" to "image/png", "width" to 120, "height" to 80,
            "_size" to file.length(), "bucket_display_name" to "Camera", "_display_name" to "car.png", "bucket_id" to 7L, "count" to 1, "media_type" to 1))
        // Registered under the "media" authority, so the picker's media store queries reach this
        // provider.
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, "media")
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)

        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val caller = Fragment()
        host.supportFragmentManager.beginTransaction().add(caller, "caller").commitNow()
        val picked = mutableListOf<String>()
        PermissionUtils.pickImage(caller, 1, object : OnResultCallbackListener<LocalMedia> {
            override fun onResult(result: MutableList<LocalMedia>) { result.mapTo(picked) { it.path } }
            override fun onCancel() {}
        })
        // The picker is started asynchronously, so the test polls. Robolectric only records the
        // start, and the picker is then built from that intent.
        waitFor("picker opened") { shadowOf(app).peekNextStartedActivity() != null }
        val picker = Robolectric.buildActivity(PictureSelectorActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val grid = picker.findViewById<RecyclerView>(com.luck.picture.lib.R.id.picture_recycler)
        // the camera tile, then the photo
        waitFor("photo listed") { grid.measure(0, 0); grid.layout(0, 0, 1080, 1920); grid.adapter!!.itemCount > 1 && grid.findViewHolderForAdapterPosition(grid.adapter!!.itemCount - 1) != null }
        val item = grid.findViewHolderForAdapterPosition(grid.adapter!!.itemCount - 1)!!.itemView
        item.findViewById<View>(com.luck.picture.lib.R.id.btnCheck).performClick()
        picker.findViewById<View>(com.luck.picture.lib.R.id.picture_tv_ok).performClick()
        waitFor("result") { picked.isNotEmpty() }
        // The path that comes back is the content URI built from _id 1, not the file path.
        assertEquals(listOf("content://media/external/images/media/1"), picked)
    }

    @Test
    fun thePickerOpenedFromAnActivityAnswersUnderItsRequestCode() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        PermissionUtils.openImagePicker(host, 7)
        // Opened from an activity, the start is recorded on the host with its request code.
        waitFor("picker opened") { shadowOf(host).peekNextStartedActivityForResult() != null }
        val started = shadowOf(host).nextStartedActivityForResult
        assertEquals(PictureSelectorActivity::class.java.name, started.intent.component!!.className)
        assertEquals(7, started.requestCode)
    }

    companion object {
        /**
         * Shared by every test in the class, so a test fills it before registering the provider.
         */
        val photo = mutableMapOf<String, Any>()
    }
}

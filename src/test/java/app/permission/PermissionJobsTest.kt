package app.permission

import android.Manifest.permission.CAMERA
import android.app.Application
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import app.util3.PermissionUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testsupport.answerLastPermissionRequest

/** Runtime permissions: the request's outcome reaches the callback the caller named. */
@RunWith(RobolectricTestRunner::class)
class PermissionJobsTest {
    /**
     * JUnit makes a new instance for each test, so every test gets its own activity and an empty
     * answers list.
     */
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private val answers = mutableListOf<String>()

    /**
     * CAMERA starts ungranted in every test, so each request goes to the system dialog.
     */
    @Before
    fun cameraNotGrantedYet() = shadowOf(ApplicationProvider.getApplicationContext<Application>()).denyPermissions(CAMERA)

    private fun requestCamera() = activity.requestPermissionsWithCallbacks(arrayOf(CAMERA)) {
        onGranted { answers += "granted" }
        onDenied { answers += "denied $it" }
        onPermanentlyDenied { answers += "permanently denied $it" }
    }

    /** The system's dialog answers the last request; [rationale] is whether it would ask again. */
    private fun answer(result: Int, rationale: Boolean) {
        // The rationale is set before answering because it decides the callback for a denial: true
        // gives onDenied, and false after an earlier denial gives onPermanentlyDenied.
        shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(CAMERA, rationale)
        // The answered request must have asked for CAMERA alone.
        assertEquals(listOf(CAMERA), activity.answerLastPermissionRequest(result))
    }

    @Test
    fun aGrantedPermissionAnswersOnGranted() {
        requestCamera()
        answer(PERMISSION_GRANTED, rationale = false)
        assertEquals(listOf("granted"), answers)
    }

    @Test
    fun aDeniedPermissionIsAskedAgainWithItsRationaleThenPermanentlyDenied() {
        requestCamera()
        answer(PERMISSION_DENIED, rationale = true)
        assertEquals(listOf("denied [$CAMERA]"), answers)

        // asked again: the default rationale handler requests it at once
        requestCamera()
        answer(PERMISSION_DENIED, rationale = false)
        assertEquals(listOf("denied [$CAMERA]", "permanently denied [$CAMERA]"), answers)
    }

    @Test
    fun theLocationDialogCancelledWithBackIsShownAgainNextTime() {
        var closed = 0
        PermissionUtils.showLocationDialog(activity) { closed++ }
        val first = ShadowDialog.getLatestDialog()
        first.cancel()
        // The cancel listener runs through the main looper, so it is idled before the count is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, closed)

        PermissionUtils.showLocationDialog(activity) { closed++ }
        // A cancelled dialog is not shown again: the second call must make a new one, and it must
        // be showing.
        assertTrue(ShadowDialog.getLatestDialog() !== first && ShadowDialog.getLatestDialog().isShowing)
    }
}

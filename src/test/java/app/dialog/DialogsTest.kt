package app.dialog

import android.app.Dialog
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import androidx.fragment.app.FragmentActivity
import cn.briletia.gumpert.common.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** The shared dialogs: the level-ordered dialog queue, the base dialog and the two-button alert. */
@RunWith(RobolectricTestRunner::class)
class DialogsTest {
    /**
     * Lazy, so the activity is built only when a test touches it.
     */
    private val host by lazy { Robolectric.buildActivity(FragmentActivity::class.java).setup().get() }

    @After
    fun emptyQueue() = DialogQueue.clear()

    @Test
    fun aLowerLevelQueuedWhileAnotherShowsComesNextAndEachShowsOnce() {
        val later = Dialog(host)
        val sooner = Dialog(host)
        DialogQueue.enqueue(DialogBean(later, 2))
        // later (level 2) shows first. sooner (level 1) is queued while it shows.
        DialogQueue.showNext()
        DialogQueue.enqueue(DialogBean(sooner, 1))
        later.dismiss()
        // The next dialog is shown from a main-looper task after the dismissal.
        ShadowLooper.idleMainLooper()
        assertTrue(sooner.isShowing)
        // A showing dialog stays in the queue until it is dismissed.
        assertEquals(listOf(sooner), DialogQueue.dialogs.map { it.dialog })
        sooner.dismiss()
        ShadowLooper.idleMainLooper()
        assertTrue(DialogQueue.dialogs.isEmpty())
    }

    @Test
    fun aCloseButtonHiddenBeforeShowingAndANegativeButtonNeverSetStayHidden() {
        val base = object : BaseDialog(host) {
            override fun getLayout() = cn.raldelio.model.vehiclesmart.R.layout.dialog_user_agreement
        }
        // Hidden before show(), and still hidden once the layout is shown.
        base.hideCloseButton()
        base.show()
        assertEquals(View.GONE, base.findViewById<ImageButton>(R.id.close).visibility)

        val alert = AlertDialog2.Builder(host).setMessage("内容").setPositiveButton("好", null).create()
        alert.show()
        assertEquals(View.VISIBLE, alert.findViewById<Button>(R.id.dl_button_positive).visibility)
        assertEquals(View.GONE, alert.findViewById<Button>(R.id.dl_button_negative).visibility)
    }
}

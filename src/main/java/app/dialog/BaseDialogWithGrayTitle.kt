/*
 * Provides a base dialog with a gray title bar and a close button, into which each subclass
 * inflates its own layout through a ViewStub. onCreate builds the frame, inflates the subclass
 * layout and then calls initElements. show then sets the window to 80% of screen width and caps
 * the height when the measured content is too tall. Any cancel, including one from the close
 * button, also runs onCloseBtnClick.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import app.base.BaseApplication
import app.file.ScreenUtils
import cn.briletia.gumpert.common.R
import kotlin.math.roundToInt

abstract class BaseDialogWithGrayTitle @JvmOverloads constructor(context: Context, themeResId: Int = R.style.BaseDialog
) : Dialog(context, themeResId) {

    companion object {
        /**
         * Recomputed on each read from the current screen width, so a 1080 px wide screen gives
         * 864 px.
         */
        val maxWidth: Int
            get() = (0.8 * ScreenUtils.getScreenWidth(BaseApplication.appContext)).roundToInt()
        val maxHeight: Int
            get() = (0.7 * ScreenUtils.getScreenWidth(BaseApplication.appContext)).roundToInt()
    }

    lateinit var container: View
    abstract val layout: Int

    open fun initElements() {

    }

    private fun onCloseClicked(view: View) {
        cancel()
    }

    /**
     * 判断内容高度是否超出最大高度
     */
    private fun isContentExceedMaxHeight(): Boolean {
        // Measures at exactly maxWidth, the width the window will get, so the height reflects how
        // the content wraps. container must already be set by onCreate.
        container.measure(
            View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(ScreenUtils.getScreenHeight(context), View.MeasureSpec.AT_MOST)
        )

        return container.measuredHeight > maxHeight
    }

    open fun onCloseBtnClick() {

    }

    fun hideCloseBtn() {
        findViewById<ImageView>(R.id.close)!!.visibility = View.GONE
    }


    override fun cancel() {
        super.cancel()
        onCloseBtnClick()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        container = View.inflate(context, R.layout.dialog_base_with_gray_title, null)
        setContentView(container)
        setCanceledOnTouchOutside(false)
        findViewById<ImageView>(R.id.close).setOnClickListener { this.onCloseClicked(it) }
        findViewById<ViewStub>(R.id.content_stub).layoutResource = this.layout
        findViewById<ViewStub>(R.id.content_stub).inflate()
        initElements()
    }


    override fun show() {
        // super.show runs onCreate on first display, so container exists before it is measured
        // below.
        super.show()
        val window = this.window
        window?.let {
            val attr = this.window!!.attributes
            attr.width = maxWidth
            attr.height = if (isContentExceedMaxHeight()) {
                maxHeight
            } else {
                WindowManager.LayoutParams.WRAP_CONTENT
            }
            it.attributes = attr
        }
    }

    fun setDialogTitle(title: String?) {
        if (findViewById<TextView>(R.id.tv_dialog_title) != null) {
            findViewById<TextView>(R.id.tv_dialog_title)!!.text = title
        }
    }
}

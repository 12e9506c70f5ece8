/*
 * Base for dialogs sharing one frame with a close button. onCreate sets that frame, inflates the
 * subclass's getLayout() into the ViewStub, then calls initElements, so subclasses look up their
 * own views there or later. show widens the window to part of the screen width after showing.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.ImageButton
import app.file.ScreenUtils
import cn.briletia.gumpert.common.R

@Suppress("unused")
abstract class BaseDialog @JvmOverloads constructor(context: Context?, themeResId: Int = R.style.BaseDialog) : Dialog(context!!, themeResId) {

	/**
	 * Lets hideCloseButton be called before onCreate, when the button does not exist; onCreate
	 * re-applies it.
	 */
	private var closeButtonHidden = false

	fun hideCloseButton() {
		closeButtonHidden = true
		findViewById<ImageButton?>(R.id.close)?.visibility = View.GONE
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.dialog_base)

		setCanceledOnTouchOutside(false)
		findViewById<ImageButton>(R.id.close).setOnClickListener {
			dismiss()
			onCloseClicked(it)
		}
		if (closeButtonHidden) {
			findViewById<ImageButton>(R.id.close).visibility = View.GONE
		}
		val stub = findViewById<ViewStub>(R.id.content_stub)
		stub.layoutResource = getLayout()
		stub.inflate()
		initElements()
	}

	fun onCloseClicked(view: View?) {

	}

	override fun show() {
		super.show()
		val window = this.window
		if (window != null) {
			val layoutParams = window.attributes
			// 对话框宽度为屏幕宽度的80%
			layoutParams.width = (ScreenUtils.getScreenWidth(context) * 0.8).toInt()
			// Reassigning the attributes applies the new width; a 1080-pixel-wide screen gives 864
			// pixels.
			window.attributes = layoutParams
		}
	}

	open fun initElements() {

	}

	abstract fun getLayout(): Int

}

/*
 * Builds and shows a dialog whose title is displayed in the message view, with up to two buttons,
 * a close button and an optional custom view that replaces the standard content. The Builder
 * collects settings, and create() copies them into a new dialog through its setters. Each setter
 * stores its value and updates the view only if it already exists. initElements then applies
 * whatever values are stored. Clicking either button calls that button's listener and then
 * dismisses the dialog.
 */
package app.dialog

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import cn.briletia.gumpert.common.R
import cn.briletia.gumpert.common.utils.StringUtils

/**
 * 可以通过addView配置
 */

class AlertDialog2 : BaseDialogWithGrayTitle, View.OnClickListener {

    /**
     * Shown in the message view, not a separate title view; when not blank, initElements writes it
     * over message.
     */
    private var title: String? = null
    private var message: CharSequence? = null
    /**
     * Zero or less keeps the layout's text size; a positive value is applied in sp.
     */
    private var messageTextSize = 0
    private var positiveText: String? = null
    private var positiveListener: DialogInterface.OnClickListener? = null
    private var negativeText: String? = null

    private var negativeListener: DialogInterface.OnClickListener? = null
    private var closeButtonListener: DialogInterface.OnClickListener? = null

    /**
     * When set, it is added to customPanel and container_content is hidden.
     */
    private var view: View? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    class Builder(val context: Context) {
        private var title = ""
        private var message: CharSequence = ""
        private var messageTextSize = -1
        // The positive button shows by default with this string; an empty text hides it.
        private var positiveText = context.getString(R.string.dialog_positive_btn)
        private var positiveListener: DialogInterface.OnClickListener? = null
        // The negative text defaults to empty, so the negative button shows only once set.
        private var negativeText = ""
        private var negativeListener: DialogInterface.OnClickListener? = null
        private var closeButtonListener: DialogInterface.OnClickListener? = null
        private var view: View? = null

        fun setTitle(title: String): Builder {
            this.title = title
            return this
        }

        fun setPositiveButton(text: String, listener: DialogInterface.OnClickListener?): Builder {
            positiveText = text
            positiveListener = listener
            return this
        }

        fun setMessage(message: CharSequence): Builder {
            this.message = message
            return this
        }

        fun setMessageWithTextSize(message: String, textSizeInSp: Int): Builder {
            this.message = message
            this.messageTextSize = textSizeInSp
            return this
        }

        fun show() {
            val dialog = create()
            // The dialog is still created but is not shown when the context is a finishing
            // Activity.
            if (context is Activity && context.isFinishing) return
            dialog.show()
        }

        fun setNegativeButton(text: String, listener: DialogInterface.OnClickListener?): Builder {
            negativeText = text
            negativeListener = listener
            return this
        }

        fun setOnCloseBtnClickListener(listener: DialogInterface.OnClickListener?): Builder {
            closeButtonListener = listener
            return this
        }

        fun setView(view: View): Builder {
            this.view = view
            return this
        }

        fun setViewLayout(layoutId: Int): Builder {
            this.view = View.inflate(context, layoutId, null)
            return this
        }

        // Order matters: setTitleAsMessage copies title into message, then setMessage overwrites
        // it, so message holds the Builder's message while title is kept for initElements.
        // Example: title A and message B leave message B here, and initElements later displays A.
        fun create(): AlertDialog2 {
            val dialog = AlertDialog2(context)
            dialog.setTitleAsMessage(title)
            // The Builder default is -1, so the plain setMessage is used unless
            // setMessageWithTextSize gave a positive size.
            if (messageTextSize > 0) {
                dialog.setMessageWithTextSize(message, messageTextSize)
            } else {
                dialog.setMessage(message)
            }
            dialog.setPositiveButton(positiveText, positiveListener)
            dialog.setNegativeButton(negativeText, negativeListener)
            dialog.setOnCloseBtnClickListener(closeButtonListener)
            // If the views do not exist yet, setupCustomView does nothing here and initElements
            // attaches the view later.
            dialog.setView(view)
            return dialog
        }
    }

    fun setTitleAsMessage(title: String?) {
        this.title = title
        setMessage(this.title)
    }

    override val layout: Int
        get() = R.layout.dialog_alert_with_gray_title

    override fun initElements() {
        super.initElements()

        // A non-blank title replaces any message, so with both set only the title text is
        // displayed, at the stored text size.
        if (StringUtils.isNotBlank(title)) {
            setMessage(title)
        }

        // Empty only when neither title nor message has text; the message view is then hidden.
        if (TextUtils.isEmpty(message)) {
            findViewById<TextView>(R.id.dl_message).visibility = View.GONE
        } else {
            if (messageTextSize > 0) {
                findViewById<TextView>(R.id.dl_message).textSize = messageTextSize.toFloat()
            }
            findViewById<TextView>(R.id.dl_message).text = message
        }
        setupButtons()
        setupCustomView()
    }

    private fun setupCustomView() {
        // The nullable lookups cover a layout without customPanel or views not yet inflated; with
        // no custom view, the panel is hidden so the standard content stays visible.
        if (findViewById<FrameLayout?>(R.id.customPanel) != null && view != null) {
            findViewById<FrameLayout>(R.id.customPanel).visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.container_content).visibility = View.GONE
            // A view without layout params fills the panel (-1 is MATCH_PARENT); one that has
            // params keeps them.
            if (view!!.layoutParams != null) {
                findViewById<FrameLayout>(R.id.customPanel).addView(view)
            } else {
                findViewById<FrameLayout>(R.id.customPanel).addView(view, FrameLayout.LayoutParams(-1, -1))
            }
        } else if (findViewById<FrameLayout?>(R.id.customPanel) != null) {
            findViewById<FrameLayout>(R.id.customPanel).visibility = View.GONE
        }
    }

    /**
     * The close button reports BUTTON_NEGATIVE, so a listener shared with the negative button
     * cannot tell the two apart by the which argument.
     */
    override fun onCloseBtnClick() {
        closeButtonListener?.onClick(
            this,
            DialogInterface.BUTTON_NEGATIVE
        )
    }

    /**
     * Each button gets the click listener even when hidden; an empty text hides it, so the
     * negative button stays hidden unless given text.
     */
    private fun setupButtons() {
        findViewById<Button>(R.id.dl_button_positive).setOnClickListener(this)
        if (TextUtils.isEmpty(positiveText)) {
            findViewById<Button>(R.id.dl_button_positive).visibility = View.GONE
        } else {
            findViewById<Button>(R.id.dl_button_positive).text = positiveText
            findViewById<Button>(R.id.dl_button_positive).visibility = View.VISIBLE
        }

        findViewById<Button>(R.id.dl_button_negative).setOnClickListener(this)
        if (TextUtils.isEmpty(negativeText)) {
            findViewById<Button>(R.id.dl_button_negative).visibility = View.GONE
        } else {
            findViewById<Button>(R.id.dl_button_negative).text = negativeText
            findViewById<Button>(R.id.dl_button_negative).visibility = View.VISIBLE
        }
    }

    /**
     * Each button calls its listener and then dismisses; a null listener means the button only
     * dismisses.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.dl_button_positive -> {
                positiveListener?.onClick(
                    this,
                    DialogInterface.BUTTON_POSITIVE
                )
                dismiss()
            }
            R.id.dl_button_negative -> {
                negativeListener?.onClick(
                    this,
                    DialogInterface.BUTTON_NEGATIVE
                )
                dismiss()
            }
        }
    }

    /**
     * Before the views exist, only the field is set, and initElements displays it later.
     */
    fun setMessage(message: CharSequence?) {
        this.message = message
        if (findViewById<TextView>(R.id.dl_message) != null) {
            findViewById<TextView>(R.id.dl_message).visibility = View.VISIBLE
            findViewById<TextView>(R.id.dl_message).text = this.message
        }
    }

    /**
     * Only the text reaches a live button; visibility is decided in setupButtons, so giving text
     * to a hidden button afterwards does not show it.
     */
    fun setPositiveButton(text: String?, listener: DialogInterface.OnClickListener?) {
        positiveText = text
        positiveListener = listener
        if (findViewById<Button>(R.id.dl_button_positive) != null) {
            findViewById<Button>(R.id.dl_button_positive).text = positiveText
        }
    }

    fun setMessageWithTextSize(message: CharSequence?, messageTextSize: Int) {
        this.message = message
        this.messageTextSize = messageTextSize
        if (findViewById<TextView>(R.id.dl_message) != null) {
            findViewById<TextView>(R.id.dl_message).textSize = this.messageTextSize.toFloat()
            findViewById<TextView>(R.id.dl_message).visibility = View.VISIBLE
            findViewById<TextView>(R.id.dl_message).text = this.message
        }
    }

    /**
     * Like setPositiveButton, this never changes the button's visibility.
     */
    fun setNegativeButton(text: String?, listener: DialogInterface.OnClickListener?) {
        negativeText = text
        negativeListener = listener
        if (findViewById<Button>(R.id.dl_button_negative) != null) {
            findViewById<Button>(R.id.dl_button_negative).text = negativeText
        }
    }

    fun setOnCloseBtnClickListener(listener: DialogInterface.OnClickListener?) {
        closeButtonListener = listener
    }

    /**
     * Attaches at once when customPanel exists; otherwise the view waits for initElements.
     */
    fun setView(view: View?) {
        this.view = view
        setupCustomView()
    }
}

/*
 * A full-screen alert dialog fragment showing a title and scrollable content, with a close icon.
 * Builder collects the values, copies them into a new instance and shows it through a
 * FragmentManager. onViewCreated writes the fields into the views and slides the content container
 * in. dismiss does not close at once: it plays a slide-out animation whose listener receives this
 * fragment. onDismiss then passes the event to the stored listener before the base handling.
 */
package cn.raldelio.model.vehiclesmart.widget.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.base.BaseApplication
import cn.raldelio.model.vehiclesmart.R
import f.c.a.a.widget.dialog.DialogDismissListener

/**
 * 提醒dialog
 */
class AppAlertDialog : DialogFragment(), View.OnClickListener {
    private var dismissListener: DialogInterface.OnDismissListener? = null
    private var title = ""
    private var content = ""

    /**
     * Skips the base dismiss and starts the slide-out on the content container, handing the
     * animation end to a DialogDismissListener built with this fragment. Because requireView is
     * used, this is only valid once the view exists.
     */
    override fun dismiss() {
        val animation = AnimationUtils.loadAnimation(BaseApplication.contextDelegate.contextDelegate(), R.anim.slide_out_to_top)
        animation.setAnimationListener(DialogDismissListener(this))
        val contentContainer = requireView().findViewById<RelativeLayout>(R.id.content_container)
        contentContainer.startAnimation(animation)
    }

    override fun onClick(v: View) {
        if (v.id == R.id.close) {
            dismiss()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The translucent, title-less theme leaves only the inflated layout visible over the
        // dimmed screen.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // The dim flag and 0.8 dimAmount darken the activity behind the dialog strongly.
        dialog.window!!.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        val lp = dialog.window!!.attributes
        lp.dimAmount = 0.8f
        dialog.window!!.attributes = lp
        // Taps outside are ignored, so the close icon is the route to dismiss.
        dialog.setCanceledOnTouchOutside(false)

        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.app_alert_dialog, container)
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The caller's listener runs before the base class handles the dismissal.
        dismissListener?.onDismiss(dialog)
        super.onDismiss(dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val closeIcon = requireView().findViewById<ImageView>(R.id.close)
        closeIcon.setOnClickListener(this)

        // 加载动画
        val animation = AnimationUtils.loadAnimation(BaseApplication.contextDelegate.contextDelegate(), R.anim.slide_in_from_top)

        // Title and content are read from fields here, so they must be set before the view is
        // created, as Builder.show does.
        val title = requireView().findViewById<TextView>(R.id.tv_title)
        title.text = this.title
        val content = requireView().findViewById<TextView>(R.id.tv_content)
        content.text = this.content
        // 支持滚动
        content.movementMethod = ScrollingMovementMethod.getInstance()

        val contentContainer = requireView().findViewById<RelativeLayout>(R.id.content_container)
        contentContainer.startAnimation(animation)
    }

    private fun setContent(content: String) {
        this.content = content
    }

    private fun setTitle(title: String) {
        this.title = title
    }

    fun setOnDismissListener(dismissListener: DialogInterface.OnDismissListener?) {
        this.dismissListener = dismissListener
    }

    /**
     * Holds the values until show, so one builder can show several dialogs, each a new instance.
     */
    class Builder{
        private var dismissListener: DialogInterface.OnDismissListener? = null
        private var title = ""
        private var content = ""

        fun setContent(content: String): Builder {
            this.content = content
            return this
        }

        fun setTitle(title: String): Builder {
            this.title = title
            return this
        }

        fun setOnDismissListener(dismissListener: DialogInterface.OnDismissListener): Builder {
            this.dismissListener = dismissListener
            return this
        }

        fun show(fragmentManager: FragmentManager, tag: String) {
            val dialog = AppAlertDialog()
            dialog.setTitle(title)
            dialog.setContent(content)
            dialog.setOnDismissListener(dismissListener)

            // The tag is passed to the FragmentManager, which allows the dialog to be found again
            // later.
            dialog.show(fragmentManager, tag)
        }
    }
}

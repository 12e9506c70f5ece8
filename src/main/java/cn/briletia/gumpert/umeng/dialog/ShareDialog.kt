/*
 * A translucent dialog fragment that previews a Umeng ShareAction's image and shares it to WeChat
 * friends or moments. The companion show builds it around the action. setShareCallBack attaches a
 * listener that hears when the view is shown, when a platform is picked and when the dialog is
 * closed. A platform tap sets that platform on the same ShareAction, calls share, notifies, then
 * dismisses.
 */
package cn.briletia.gumpert.umeng.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.view.ext.glide.loadBitmap
import app.view.ext.glide.loadFile
import app.view.ext.glide.loadImage
import cn.briletia.gumpert.umeng.R
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage

class ShareDialog(private val shareAction: ShareAction? = null) : DialogFragment() {

    companion object {
        fun show(shareAction: ShareAction, fragmentManager: FragmentManager) {
            ShareDialog(shareAction).show(fragmentManager, "ShareDialog")
        }
    }

    /**
     * Held only in this field and not saved with fragment state, so a recreated dialog has no
     * callback. Set it before show so onDialogShown is heard.
     */
    private var mShareCallBack: ShareDialogClickCallBack? = null

    /**
     * Returns the dialog for chaining, as in
     * ShareDialog(action).setShareCallBack(cb).show(manager, tag). The companion show offers no
     * callback.
     */
    fun setShareCallBack(callback: ShareDialogClickCallBack) = this.also {
        this.mShareCallBack = callback
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated by the fragment manager (rotation, process restore) it has no share action
        // left to share, so it closes.
        if (shareAction == null) dismissAllowingStateLoss()
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar)
    }

    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Dims the activity behind to 0.8. The attributes object is assigned back so the window
        // applies the change.
        dialog.window!!.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        val attributes = dialog.window!!.attributes
        attributes.dimAmount = 0.8f
        dialog.window!!.attributes = attributes
        // Outside touches do not close it, so the close button and the platform buttons are the
        // touch ways out.
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        @SuppressLint("InflateParams") val view = inflater.inflate(R.layout.dialog_share, container)
        initViews(view)
        // Fires each time the view is built, before the dialog's window is shown.
        mShareCallBack?.onDialogShown()
        return view
    }


    private fun initViews(view: View) {
        // setPlatform must precede share, which sends to the platform set last. The callback runs
        // after share and before dismiss.
        view.findViewById<View>(R.id.wx_friends_container).setOnClickListener {
            shareAction?.setPlatform(SHARE_MEDIA.WEIXIN)
            shareAction?.share()
            mShareCallBack?.onWeixinSelected()
            dismiss()
        }

        view.findViewById<View>(R.id.wx_circle_container).setOnClickListener {
            shareAction?.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
            shareAction?.share()
            mShareCallBack?.onWeixinCircleSelected()
            dismiss()
        }

        view.findViewById<View>(R.id.iv_close).setOnClickListener {
            mShareCallBack?.onDialogClosed()
            dismiss()
        }

        val iv_share_img = view.findViewById<ImageView>(R.id.iv_share_image)

        // Preview the shared image, whichever source it comes from
        val shareObj = shareAction?.shareContent?.mMedia
        // Only UMImage media get a preview. Other media leave the image view as the layout defines
        // it.
        if (shareObj is UMImage) {
            val type = shareObj.imageStyle
            // imageStyle picks the loader. A style other than URL, FILE or RES loads nothing, yet
            // the view is still made visible.
            if (type == UMImage.URL_IMAGE) {
                iv_share_img.loadImage(shareObj.asUrlImage())
            } else if (type == UMImage.FILE_IMAGE) {
                iv_share_img.loadFile(shareObj.asFileImage())
            } else if (type == UMImage.RES_IMAGE) {
                iv_share_img.loadBitmap(shareObj.asBitmap())
            }
            iv_share_img.visibility = View.VISIBLE
        }
    }

    interface ShareDialogClickCallBack {
        fun onWeixinSelected()
        fun onWeixinCircleSelected()
        fun onDialogShown()
        fun onDialogClosed()
    }
}

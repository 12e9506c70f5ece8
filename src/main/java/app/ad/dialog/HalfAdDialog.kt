/*
 * Shows one ad in a full-width, centered dialog, either as H5 content inside a web container or as
 * a loaded image. onCreate inflates the layout and wires the image and close views to onClick.
 * bindAd must come after onCreate, so after the dialog is shown, because it looks up views and
 * reads the lateinit mView. bindAd stores the ad, and onClick later writes touch points onto it
 * before reporting the click through AdViewBinder.
 */
package app.ad.dialog

import ad.h5.AdViewBinder
import ad.h5.NebulaeAdHelper
import ad.listener.InterListener
import ad.log.visible
import ad.registry.AdConfig2
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.ad.dialog.point.TouchPointsProvider
import app.util2.ScreenUtils
import cn.briletia.core.R
import cn.briletia.core.manager.NebulaeManager
import cn.briletia.core.nebulae.model.bean.NebulaeAd
import cn.briletia.core.nebulae.model.bean.NebulaeAdType
import cn.briletia.core.nebulae.widget.AdjustableImageView

/**
 * 展示图片或H5广告的对话框
 */
class HalfAdDialog(context: Context,
                   val adProviderType: String,
                   val listener: InterListener) : Dialog(context, R.style.DialogNoTranslucent), View.OnClickListener {

    /**
     * Set by bindAd and read with !! in onClick, so bindAd has to run before the image can be
     * tapped.
     */
    private var ad: NebulaeAd? = null
    private lateinit var mView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mView = View.inflate(context, R.layout.nebulae_dialog_half_ad, null)
        setContentView(mView)

        setCancelable(true)
        // The back key cancels the dialog, but taps outside it are ignored.
        setCanceledOnTouchOutside(false)

        // The window is full width and as tall as its content, and the edited params are written
        // back with setAttributes.
        val lp = window!!.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT //设置宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT //设置高度
        window!!.setAttributes(lp)
        window!!.setGravity(Gravity.CENTER)
        window!!.setWindowAnimations(R.style.AnimTop2Button)

        findViewById<AdjustableImageView>(R.id.image).setOnClickListener(this)
        findViewById<ImageView>(R.id.close).setOnClickListener(this)
    }

    fun bindAd(ad: NebulaeAd?) {
        this.ad = ad

        // H5 ads hide the image and render into the web container; any other type loads imageUrl
        // into the image and binds click handling through AdViewBinder.
        if (this.ad!!.ad_type == NebulaeAdType.H5_SOURCE.value) {
            findViewById<FrameLayout>(R.id.webview_container).visibility = View.VISIBLE
            findViewById<AdjustableImageView>(R.id.image).visibility = View.GONE

            NebulaeAdHelper.showH5Ad(findViewById<FrameLayout>(R.id.webview_container), this.ad!!, listener)
        } else {
            // The target width is the screen width minus 150, so a 1080-pixel-wide screen asks for
            // 930.
            AdConfig2.imageLoader!!.loadImage(context, findViewById(R.id.image), ad!!.imageUrl,
                    ScreenUtils.getScreenWidth(NebulaeManager.context) - 150)

            AdViewBinder.bind(mView, this.ad!!, listener)
        }

        // The close button and ad tip become visible only after binding, whatever the ad type.
        findViewById<ImageView>(R.id.close).visible()
        findViewById<TextView>(R.id.tv_ad_tip).visible()
    }

    override fun onClick(view: View) {
        if (view.id == R.id.close) {
            dismiss()
        }

        // Touch points are set on the ad before reportAdClick runs; a view that does not implement
        // TouchPointsProvider skips this step.
        if (view.id == R.id.image) {
            if(view is TouchPointsProvider) {
                ad!!.setPoint(view.getDownPoint(), view.getUpPoint(), view.getDownAdPoint(), view.getUpAdPoint())
            }

            AdViewBinder.reportAdClick(mView)

            // An image tap reports onAdClose with adProviderType to the listener but does not
            // dismiss the dialog itself.
            listener.onAdClose(adProviderType)
        }
    }
}

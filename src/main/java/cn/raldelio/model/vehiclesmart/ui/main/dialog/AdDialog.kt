/*
 * Shows a list of ads as a swipeable, looping banner inside a dimmed, translucent dialog whose
 * content slides in from the top. The caller passes the ads through setData before the view is
 * created, because initBannerView hands the list to the banner only once. Tapping an ad records
 * where it was touched, reports the click and dismisses the dialog, and the close button dismisses
 * it too. Dismissal plays a slide-out animation whose end is handled by AdDismissListener, and the
 * final onDismiss is passed on to an optional outside listener.
 */
package cn.raldelio.model.vehiclesmart.ui.main.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import app.base.BaseApplication
import app.main.dialog.AdDismissListener
import app.obvitro.ad.ObviTroAdHelper
import app.view.ext.glide.loadImage
import cn.briletia.gumpert.advertisment.model.bean.ObviTroAd
import cn.briletia.gumpert.advertisment.widget.CoordinateImageView
import cn.raldelio.model.vehiclesmart.R
import com.zhpan.bannerview.BannerViewPager
import com.zhpan.bannerview.BaseBannerAdapter
import com.zhpan.bannerview.BaseViewHolder
import kotlinx.android.synthetic.main.dialog_ad.*

class AdDialog : DialogFragment(), View.OnClickListener {
    // Optional callback, run from onDismiss after the fragment's own dismissal handling; when it
    // is null, no one is notified.
    private var mOnDismissListener: DialogInterface.OnDismissListener? = null

    private lateinit var mBannerViewPager: BannerViewPager<ObviTroAd>
    // Ads given to the banner in initBannerView. setData replaces the whole list, so calling it
    // after the view exists does not refresh the banner.
    private var mObviTroAds: ArrayList<ObviTroAd> = arrayListOf()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The title bar is removed and everything behind the window is dimmed to 80%. Touches
        // outside the dialog do not cancel it, so outside taps cannot close it.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = dialog.window
        window!!.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        val layoutParams = dialog.window!!.attributes
        layoutParams.dimAmount = 0.8f
        dialog.window!!.attributes = layoutParams
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run here, before onCreateDialog builds the dialog, for the translucent
        // no-title theme to take effect.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_ad, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        close.setOnClickListener(this)
        //动画
        val slideInAnimation =
            AnimationUtils.loadAnimation(BaseApplication.contextDelegate, R.anim.slide_in_from_top)
        content_container.startAnimation(slideInAnimation)

        initBannerView()
    }

    private fun initBannerView() {
        mBannerViewPager = banner_view_pager as BannerViewPager<ObviTroAd>

        mBannerViewPager.apply {
            // Looping lets the user swipe past the last ad back to the first. The 4 interval
            // matters only if auto play is turned on.
            setCanLoop(true)
            setAutoPlay(false)
            setInterval(4)
            setAdapter(BannerViewAdapter())
            create()
            create(mObviTroAds)
        }

    }

    fun setData(ads: ArrayList<ObviTroAd>) {
        mObviTroAds = ads
    }

    // Replaces the immediate dismiss with a slide-out animation on the content, and
    // AdDismissListener handles what happens once the animation ends. The close button and ad taps
    // both go through this path.
    override fun dismiss() {
        val slideOutAnimation =
            AnimationUtils.loadAnimation(BaseApplication.contextDelegate, R.anim.slide_out_to_top)
        slideOutAnimation.setAnimationListener(AdDismissListener(this))
        content_container.startAnimation(slideOutAnimation)
    }

    inner class BannerViewAdapter : BaseBannerAdapter<ObviTroAd>() {
        override fun onBind(
            holder: BaseViewHolder<ObviTroAd>, data: ObviTroAd, position: Int, pageSize: Int
        ) {
            holder.bindData(data, position, pageSize)
        }

        override fun createViewHolder(
            parent: ViewGroup, itemView: View, viewType: Int
        ): BaseViewHolder<ObviTroAd> {
            return BannerViewHolder(itemView)
        }

        override fun getLayoutId(viewType: Int): Int {
            return R.layout.item_view_event_dialog
        }

    }

    inner class BannerViewHolder(itemView: View) : BaseViewHolder<ObviTroAd>(itemView) {
        override fun bindData(obviTroAd: ObviTroAd, position: Int, pageSize: Int) {
            val ivBanner = itemView.findViewById<CoordinateImageView>(R.id.banner_image)
            val ivAdTip = itemView.findViewById<ImageView>(R.id.iv_ad_tip)
            ObviTroAdHelper.bindAd(ivBanner, obviTroAd)

            val imageUrl = obviTroAd.imageUrl
            // The small ad-tip icon is shown only when is_show_icon equals 1; any other value
            // hides it and frees its space.
            if (obviTroAd.is_show_icon == 1) {
                ivAdTip.visibility = View.VISIBLE
            } else {
                ivAdTip.visibility = View.GONE
            }
            ivBanner.loadImage(imageUrl)
            ivBanner.setOnClickListener {
                // The touch-down and touch-up coordinates from CoordinateImageView are stored on
                // the ad before the click is reported.
                obviTroAd.setPoint(ivBanner.getDownPoint(), ivBanner.getUpPoint())
                ObviTroAdHelper.reportClick(ivBanner)
                // The qualifier calls the dialog's animated dismiss rather than a member of the
                // holder.
                this@AdDialog.dismiss()
            }
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onClick(v: View) {
        when (v.id) {
            cn.briletia.gumpert.umeng.R.id.close -> {
                dismiss()
            }
        }
    }

    // Runs the standard DialogFragment teardown first, then passes the same dialog to the outside
    // listener, if one is set.
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        mOnDismissListener?.onDismiss(dialog)
    }

    fun setOnDismissListener(dismissListener: DialogInterface.OnDismissListener?) {
        mOnDismissListener = dismissListener
    }
}

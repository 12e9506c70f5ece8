/*
 * Builds a self-scrolling, looping banner whose pages are KsNativeAd items. createBannerView
 * stores the caller's listener and provider type in shared fields, inflates the banner layout,
 * configures the BannerViewPager and hands the ads to AdBannerAdapter. The adapter binds each page
 * through fillAdView, which registers the page for ad interaction, fills its text and images, and
 * wires its close button. Close clicks and interaction callbacks all report through the stored
 * listener, tagged with the stored provider type.
 */
package ad.ks.banner

import com.zhpan.bannerview.BaseBannerAdapter
import com.zhpan.bannerview.BaseViewHolder
import ad.feed.slot.NebulaeProvider
import ad.listener.BannerListener
import ad.registry.AdConfig2
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import cn.briletia.core.R
import com.zhpan.bannerview.BannerViewPager
import cn.briletia.core.nebulae.widget.AdjustableImageView
import cn.briletia.core.nebulae.widget.CoordinateImageView
import com.kwad.sdk.api.KsNativeAd

/**
 * This is a singleton, so every createBannerView call replaces listener and adProviderType for all
 * banners, including ones already on screen.
 */
object KsBannerAdFactory {

    /**
     * Set by each createBannerView call, and read when a page's close button is tapped or an
     * interaction callback fires.
     */
    internal lateinit var listener: BannerListener
    internal lateinit var adProviderType: String

    fun createBannerView(
        activity: Activity,
        ads: List<KsNativeAd>,
        adProviderType: String,
        listener: BannerListener
    ): View {
        this.listener = listener
        this.adProviderType = adProviderType
        // Banner的根layout
        val view = LayoutInflater.from(activity)
            .inflate(R.layout.item_view_nebulae_banner, null, false)
        // The layout is inflated with a null parent, so the layout params from its XML root are
        // dropped. This sets the view to fill whatever parent it is added to.
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val bannerView = view.findViewById<View>(R.id.bannerView) as BannerViewPager<KsNativeAd>
        bannerView.apply {
            setAutoPlay(true)
            setCanLoop(true)
            setIndicatorStyle(4)
            setIndicatorGap(10)
            setIndicatorVisibility(View.VISIBLE)
            setIndicatorSlideMode(4)
            setIndicatorSliderWidth(NebulaeProvider.Splash.timeout)
            setIndicatorMargin(0, 0, 5, 2)
            setAdapter(AdBannerAdapter(activity))
            // The settings and adapter are applied before create(), and the pages are supplied
            // afterwards through refreshData(ads).
            create()
            refreshData(ads)
        }
        return view
    }

    /**
     * Runs once for each page the adapter binds. mix_container is passed as the ad container, and
     * the whole page view is the only clickable view.
     */
    private fun fillAdView(activity: Activity, view: View, ad: KsNativeAd) {
        ad.registerViewForInteraction(
            activity,
            view.findViewById(R.id.mix_container),
            listOf(view),
            KsBannerInteractionListener()
        )
        view.findViewById<TextView>(R.id.tv_right_title).text = ad.adDescription
        view.findViewById<TextView>(R.id.tv_right_content).text  = ad.actionDescription
        val imgList = ad.imageList
        // A null or empty image list skips the image, and only the first image is loaded. If
        // AdConfig2.imageLoader is null, the safe call loads nothing.
        if((imgList?.size ?: 0) >= 1){
            AdConfig2.imageLoader?.load(view.context,view.findViewById<CoordinateImageView>(R.id.iv_ad_left_image),ad.imageList!![0].imageUrl)
        }
        // A null logo URL leaves iv_logo untouched.
        val logo = ad.getAdSourceLogoUrl(0)
        if(logo != null){
            AdConfig2.imageLoader?.load(view.context,view.findViewById<AdjustableImageView>(R.id.iv_logo),logo)
        }
        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            onCloseClicked(it)
        }
    }

    /**
     * The tapped view is ignored. The close is reported with whatever provider type the most
     * recent createBannerView stored.
     */
    private fun onCloseClicked(view: View) {
        listener.onAdClose(adProviderType)
    }

    class AdBannerAdapter(val activity: Activity) :
        BaseBannerAdapter<KsNativeAd>() {
        override fun getLayoutId(viewType: Int): Int {
            return R.layout.item_view_ks_bannner_common
        }

        override fun onBind(holder: BaseViewHolder<KsNativeAd>, data: KsNativeAd, position: Int, pageSize: Int) {
            fillAdView(activity, holder.itemView, data)
        }
    }
}

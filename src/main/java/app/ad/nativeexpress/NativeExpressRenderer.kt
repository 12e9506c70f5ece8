/*
 * Puts an SDK NativeExpressADView ad into a caller's container. It first wires the provider's
 * shared native listener in for download confirmation and, for video ads, playback events. It then
 * renders the view, empties the container and detaches the view from any old parent before adding
 * it.
 */
package app.ad.nativeexpress

import android.view.ViewGroup
import app.ad.core.base.render.BaseAdRender
import ad.download.DownloadConfirmHelper
import ad.provider.impl.GdtProvider
import cn.briletia.core.nebulae.model.bean.NebulaeNativeAd
import com.qq.e.ads.nativ.NativeExpressADView

/**
 * 广点通信息流渲染实现类
 */
class NativeExpressRenderer : BaseAdRender() {


    override fun render(adProviderType: String, adObject: NebulaeNativeAd, container: ViewGroup) {
        // Any other advertising type returns silently and leaves the container untouched.
        if (adObject.advertising !is NativeExpressADView) {
            return
        }
        //自定义的监听回调
        val listener = GdtProvider.getNativeAdListener()

        adObject.advertising.apply {
            //监听
            setDownloadConfirmListener(DownloadConfirmHelper.createListener(listener))
            // 2 为视频类型的广告
            if (this.boundData.adPatternType == 2) {
                setMediaListener(NativeVideoListener(listener, adProviderType, adObject))
            }
            //渲染广告
            render()

            //每次渲染，销毁历史数据
            if (container.childCount > 0){
                container.removeAllViews()
            }

            //移除parent中 与之配对数据
            val parent = parent
            // A View may have only one parent, and addView throws IllegalStateException otherwise.
            // This removes every child of that old parent, not just this view.
            if (parent is ViewGroup) {
                parent.removeAllViews()
            }

            //渲染进 容器
            container.addView(this)
        }

    }
}

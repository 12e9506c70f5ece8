/*
 * Adds load, expose, click and close callbacks to BaseListener's shared events; each default body
 * does nothing.
 */
package ad.listener

interface BannerListener : BaseListener {

    /**
     * 广告加载成功
     */
    fun onAdLoaded(providerType: String) {
    }

    /**
     * 广告曝光
     */
    fun onAdExpose(providerType: String) {
    }

    /**
     * 广告点击回调
     */
    fun onAdClicked(providerType: String) {
    }

    /**
     * 广告关闭
     */
    fun onAdClose(providerType: String) {
    }
}

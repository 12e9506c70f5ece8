package ad.listener

/**
 * Every callback has an empty default body, so implementers override only the events they need.
 * Per-source events carry providerType. onNoAd ends a request that got no ad (every
 * source failed or the request timed out), with the reason.
 */
interface BaseListener {

    /**
     * 广告加载失败
     */
    fun onAdFailedAll(providerType: String) {
    }

    /**
     * 单个广告源加载失败
     */
    fun onAdFailed(providerType: String, failedMsg: String?) {
    }

    /**
     * 广告请求开始
     */
    fun onAdStartRequest(providerType: String) {
    }

    /**
     * 开始下载
     */
    fun onStartDownload(providerType: String) {
    }

    /**
     * 完成下载
     */
    fun onFinishDownload(providerType: String) {
    }

    /**
     * 开始安装
     */
    fun onStartInstall(providerType: String) {
    }

    /**
     * 请求结束且没有广告（全部失败或超时），msg 为原因
     */
    fun onNoAd(msg: String?) {
    }

    /**
     * 跳离应用
     */
    fun onLeftApp(providerType: String) {
    }

}

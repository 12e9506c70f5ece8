package ad.listener

/**
 * Every callback has an empty default body, so implementers override only the events they need.
 * Per-source events carry providerType; onAdFailedAll takes only a message that may be null.
 */
interface BaseListener {

    /**
     * 广告加载失败
     */
    fun onAdFailedAll(failedMsg: String?) {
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
     * 完成安装
     */
    fun onFinishInstall(providerType: String) {
    }

    /**
     * 跳离应用
     */
    fun onLeftApp(providerType: String) {
    }

}

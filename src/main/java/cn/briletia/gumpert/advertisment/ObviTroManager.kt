/*
 * Holds process-wide ad settings in one singleton. init stores the application context, test flag
 * and two caller-supplied callbacks, copies the credentials and user agent into AdApiService,
 * creates the default notification channel, and then initializes ObviTroAdHelper. Other code reads
 * these values back through the getters. Call init first, because getContext throws until the
 * notNull delegate has been given a context.
 */
package cn.briletia.gumpert.advertisment

import android.app.Application
import android.content.Context

import cn.briletia.gumpert.common.utils.StringUtils

import ads.api.AdApiService

import app.util.NotificationHelper

import app.obvitro.ad.ObviTroAdHelper

import kotlin.properties.Delegates

object ObviTroManager {
    external fun stringFromJNI1(): String?
    external fun stringFromJNI2(): String?


    private var mContext: Application by Delegates.notNull()
    fun getContext(): Context = mContext
    private var mIsInitialized = false
    private var mTestMode = false
    fun isInTestEnv() = mTestMode

    fun isInitialized() = mIsInitialized
    /**
     * Until init replaces them, the jump callback does nothing and the location callback returns
     * (0.0, 0.0).
     */
    private var mWebViewJumpLogic: (String, Boolean) -> Unit = { _ , _-> }
    private var mGetLocationLogic: () -> Pair<Double, Double> = { Pair(0.0, 0.0) }

    fun getLocation() = mGetLocationLogic.invoke()

    fun getWebViewJumpLogic() = mWebViewJumpLogic

    /**
     * Satellink相关初始化
     * @param context 上下文
     * @param mediaID Satellink平台申请的媒体id
     * @param appKey Satellink平台申请的KEY
     * @param appSecret Satellink平台申请的SECRET
     * @param isTest 是否为测试环境
     * @param webViewUA WebView的UA
     * @param webViewJumpLogic App的WebView跳转逻辑，并传递是否为Satellink广告
     * @param getLocationLogic 获取经纬度的逻辑
     */
    fun init(
        context: Application,
        mediaID: String,
        appKey: String,
        appSecret: String,
        isTest: Boolean,
        webViewUA: String,
        webViewJumpLogic: (String, Boolean) -> Unit,
        getLocationLogic: () -> Pair<Double, Double>
    ) {
        mContext = context
        mTestMode = isTest
        AdApiService.appId = mediaID
        AdApiService.appKey = appKey
        AdApiService.appSecret = appSecret
        AdApiService.userAgent = webViewUA
        NotificationHelper.createDefaultChannel(context)
        // Every other value is stored even when mediaID is blank, but the flag becomes true only
        // for a non-blank id. No code here sets it back to false.
        if (StringUtils.isNotBlank(mediaID)) {
            mIsInitialized = true
        }
        mWebViewJumpLogic = webViewJumpLogic
        mGetLocationLogic = getLocationLogic
        ObviTroAdHelper.init(context)
    }

    fun getCityId() = if (mCityId.isEmpty()) "1" else mCityId
    fun getPage() = mPage

    fun setPage(page: Int) {
        this.mPage = page
    }

    private var mPage = 1

    /**
     * 城市id，未设置时默认使用1
     */
    private var mCityId = ""
}

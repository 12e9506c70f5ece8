/*
 * Runs startup in two stages gated on the user agreement. onInitialize always registers the router
 * and does a basic Umeng init, and calls initSdks only when isAgreementSigned is true. initSdks
 * sets up the X5 core, full Umeng push, the base SDK, ObviTro and Nebulae ads and one-key login,
 * then queues WebView pool warm-up for idle time. initAfterAgreementSigned reruns main-process
 * setup, X5 and onInitialize, then refreshes the cached location.
 */
package app.startup

import android.app.Application
import android.content.Intent
import android.os.Looper
import ad.registry.AdConfig2
import app.ad.webjs.AdImageLoader
import app.base.AppInitializer as BaseAppInitializer
import app.base.BaseApplication
import app.util3.ChannelHelper
import app.city.CityFactory
import app.config.Hosts
import app.file.LogUtils
import f.a.b.city.LocationCache
import app.privacy.PrivacyFlags
import app.push.UmengInitializer
import app.router.RouterManager
import app.obvitro.ObviTroConfig
import f.c.a.a.web.WebViewPool
import base.sdk.core.startup.BaseSdk
import cn.briletia.core.manager.NebulaeManager
import cn.briletia.gumpert.advertisment.ObviTroManager
import cn.briletia.gumpert.common.router.RouterFlags
import cn.raldelio.model.vehiclesmart.R
import cn.raldelio.model.vehiclesmart.consts.obvitro.ObviTroPositions
import cn.raldelio.model.vehiclesmart.ui.RedirectActivity
import cn.raldelio.model.vehiclesmart.utils.MartinRouter
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.WebSettings
import com.umeng.message.PushAgent
import onekeylogin.OneKeyLoginClient
import java.util.HashMap

class AppInitializer : BaseAppInitializer() {

    companion object {

        val instance = AppInitializer()

        /**
         * Used as a main-queue idle handler; returning false makes MessageQueue drop it after one
         * run, so the pool is pre-initialized only once.
         */
        private fun preInitWebView(): Boolean {
            WebViewPool.preInit()
            LogUtils.debugWithSource("AppWebViewPool", "preInit")
            return false
        }

        private fun onOneKeyLoginResult(code: Int, msg: String) {
            LogUtils.debugWithSource("OneKeyLoginManager", "${code}    $msg")
            // Only code 1022 sets the protocol flag; any other code is just logged.
            if (code == 1022) {
                PrivacyFlags.setProtocolAccepted(true)
            }
        }


        /**
         * Init callback for OneKeyLoginClient. On code 1022 it records policy acceptance and only
         * then installs onOneKeyLoginResult as the status listener, so protocol acceptance can be
         * recorded only after this step.
         */
        private fun onFenroNiaLoginResult(code: Int, msg: String) {
            LogUtils.debugWithSource("OneKeyLoginManager", "${code}    $msg")
            if (code == 1022) {
                PrivacyFlags.setPolicyAccepted(true)
                OneKeyLoginClient.getInstance().setStatusListener(::onOneKeyLoginResult)
            }
        }

    }

    /**
     * Looper.myQueue needs a thread with a Looper, so this must run on the main thread or another
     * Looper thread; the pool warm-up waits until that queue has no pending messages.
     */
    private fun initSdks(application: Application) {
        initX5(application)
        initUmeng(application)

        initBaseSdk()
        initAdsAndAnalytics(application)
        initOneKeyLogin(application)

        Looper.myQueue().addIdleHandler(::preInitWebView)
    }

    private fun initX5(application: Application) {

        val map = HashMap<String, Any>();
        map["use_speedy_classloader"] = true;
        map["use_dexloader_service"] = true;
        QbSdk.initTbsSettings(map);

        QbSdk.setDownloadWithoutWifi(true);

        QbSdk.setTbsListener(X5DownloadListener())
        val cb = SilentX5EnvironmentCallback()
        QbSdk.canLoadX5(application)
        // 绑定webview核心效果
        QbSdk.initX5Environment(application, cb)

        QbSdk.preInit(application, SilentX5PreInitCallback());
    }

    private fun initUmeng(application: Application) {
        PushAgent.getInstance(application).setResourcePackageName("cn.net.iwave.martin")

        val umengAppKey = application.getString(R.string.ummeng_app_key)
        val umengAppChannel = ChannelHelper.getChannel()
        val umengMessageSecert = application.getString(R.string.ummeng_push_secert)
        val weixinAppId = application.getString(R.string.weixin_key)
        val weixinSecret = application.getString(R.string.weixin_secert)
        // Derived from the package name, e.g. package com.example.app gives
        // com.example.app.fileprovider.
        val fileProviderAuthorities = "${application.packageName}.fileprovider"
        // The trailing lambda handles an offline push by opening RedirectActivity with the URL and
        // need_show_splash true; FLAG_ACTIVITY_NEW_TASK is required because it starts from an
        // application context, not an Activity.
        UmengInitializer.init(
            application, umengAppKey, umengAppChannel, umengMessageSecert, weixinAppId, weixinSecret,
            fileProviderAuthorities
        ) { url ->
            LogUtils.debugWithSource("OfflinePushActivityLog", "OnReceiveOfflineMessage")
            val intent = Intent(BaseApplication.contextDelegate, RedirectActivity::class.java)

            intent.putExtra("push_target_url", url)
            intent.putExtra("need_show_splash", true)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            BaseApplication.contextDelegate.startActivity(intent)
        }

    }

    /**
     * Debug is the inverse of online mode. Routing uses the third-party page flag only for
     * ObviTro ads.
     */
    private fun initAdsAndAnalytics(application: Application) {
        ObviTroManager.init(
            application,
            ObviTroConfig.getMediaId(),
            ObviTroConfig.getAppKey(),
            ObviTroConfig.getAppSecret(),
            !Hosts.isOnlineMode(),
            getUserAgent(),
            { url, isObviTroAd ->
                RouterManager.route(application, url,
                    if (isObviTroAd) RouterFlags.FLAG_THIRD_PARTY_PAGE else RouterFlags.FLAG_SHOW_IN_APP,
                )
            },
            {
                // Gives 0.0 for latitude and longitude when no location is cached, so the SDK
                // always gets a pair.
                Pair(LocationCache.getLastLocation()?.latitude ?: 0.0, LocationCache.getLastLocation()?.longitude ?: 0.0 )
            }
        )

        // Unlike ObviTro, Nebulae's debug flag follows the log_enable resource, and only the exact
        // string "true" turns it on.
        NebulaeManager.setMediaID(ObviTroConfig.getMediaId())
            .setAppKey(ObviTroConfig.getAppKey())
            .setAppSecret(ObviTroConfig.getAppSecret())
            .setDebug(application.getString(R.string.log_enable) == "true")
            .setOnline(Hosts.isOnlineMode())
            .setWXId(application.getString(R.string.weixin_key))
            .setWebViewUa(getUserAgent())
            .setAppName(application.getString(R.string.app_name))
            .init(application)

        // Maps the ad keys used by the ad registry to ObviTro SDK positions.
        AdConfig2.setAdIdMap(
            mapOf(
                "ad_splash" to ObviTroConfig.getSdkPosition(ObviTroPositions.SPLASH),
                "ad_banner" to ObviTroConfig.getSdkPosition(ObviTroPositions.BANNER),
                "ad_inter" to ObviTroConfig.getSdkPosition(ObviTroPositions.INTER),
            )
        )

        AdConfig2.setCustomImageLoader(AdImageLoader())
    }

    private fun initOneKeyLogin(application: Application) {
        val appId = application.getString(R.string.fenronia)
        // Results arrive in onFenroNiaLoginResult, which attaches the status listener later.
        OneKeyLoginClient.getInstance().init(application, appId, ::onFenroNiaLoginResult);
    }

    private fun initBaseSdk() {
        BaseSdk.getInstance().init()
    }

    private fun getUserAgent(): String {
        var userAgent = "";
        try {
            userAgent = WebSettings.getDefaultUserAgent(BaseApplication.contextDelegate);
        } catch (e: Exception) {
            userAgent = System.getProperty("http.agent");
        }

        var sb = StringBuffer();
        var i = 0;
        var length = userAgent.length;
        while (i < length) {
            var c = userAgent[i];
            if (c.code <= 31 || c.code >= 127) {
                sb.append(String.format("\\u%04x", c.code));
            } else {
                sb.append(c);
            }
            i++

        }
        return sb.toString();
    }

    /**
     * Main-process setup and X5 run before onInitialize, which calls initSdks only if
     * isAgreementSigned is true; the location refresh comes last.
     */
    override fun initAfterAgreementSigned() {
        initOnMainProcess(BaseApplication.contextDelegate)
        initX5(BaseApplication.contextDelegate)
        onInitialize(BaseApplication.contextDelegate)
        initOnOtherProcess(BaseApplication.contextDelegate)
        LocationCache.refreshLocation()
    }

    override fun initOnMainProcess(application: BaseApplication) {
        // Logging is on only when log_enable is exactly "true".
        LogUtils.setEnabled(application.getString(R.string.log_enable) == "true")

        CityFactory.loadCities(application)

        if (isAgreementSigned(application)) {
            LocationCache.refreshLocation()
        }
    }

    override fun initOnOtherProcess(application: BaseApplication) {
    }

    override fun onInitialize(application: BaseApplication) {

        // Registered on every call, before the agreement check, so routing exists even when no SDK
        // starts.
        RouterManager.register(MartinRouter)


        val umengAppKey = application.getString(R.string.ummeng_app_key)
        val umengAppChannel = application.getString(R.string.app_name)
        // This basic Umeng init runs regardless of agreement with the app name as channel;
        // initUmeng later passes ChannelHelper's channel, the push secret and the WeChat keys.
        UmengInitializer.init(application, umengAppKey, umengAppChannel)

        if (isAgreementSigned(application)) {
            initSdks(application)
        }

    }

}

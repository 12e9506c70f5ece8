/*
 * Turns ObviTro keys and ad placement ids into string resource lookups, reading
 * Hosts.isOnlineMode() and the resource on every call and caching nothing. The first three getters
 * return the account-level key, secret and media id. getSdkPosition maps each placement to its own
 * id. Callers need BaseApplication.contextDelegate() to return a usable context before any lookup.
 */
package app.obvitro

import app.base.BaseApplication
import app.config.Hosts
import cn.raldelio.model.vehiclesmart.R
import cn.raldelio.model.vehiclesmart.consts.obvitro.ObviTroPositions

/**
 * Resolves ObviTro credentials and placement ids from string resources, choosing the live or
 * test set by Hosts.isOnlineMode() at each call, so a mode switch takes effect on the next lookup.
 */
object ObviTroConfig {

    /**
     * Key, secret and media id each check the mode on their own, so they match only if the mode
     * does not change between the calls that read them.
     */
    fun getAppKey(): String =
        if (Hosts.isOnlineMode()) {
            BaseApplication.contextDelegate().getString(R.string.obvitro_key)
        } else BaseApplication.contextDelegate().getString(R.string.obvitro_test_key)

    fun getAppSecret(): String =
        if (Hosts.isOnlineMode()) {
            BaseApplication.contextDelegate().getString(R.string.obvitro_secret)
        } else BaseApplication.contextDelegate().getString(R.string.obvitro_test_secret)

    fun getMediaId(): String =
        if (Hosts.isOnlineMode()) {
            BaseApplication.contextDelegate().getString(R.string.obvitro_media_id)
        } else BaseApplication.contextDelegate().getString(R.string.obvitro_test_media_id)

    /**
     * The negated check puts the test id first. Any position other than SPLASH, INTER or BANNER
     * returns an empty string rather than throwing.
     */
    fun getSdkPosition(position: ObviTroPositions): String {
        return when (position) {

            ObviTroPositions.SPLASH -> {
                if (!Hosts.isOnlineMode()) {
                    BaseApplication.contextDelegate().getString(R.string.sdk_test_splash)
                } else BaseApplication.contextDelegate().getString(R.string.sdk_splash)
            }

            ObviTroPositions.INTER -> {
                if (!Hosts.isOnlineMode()) {
                    BaseApplication.contextDelegate().getString(R.string.sdk_test_inter)
                } else BaseApplication.contextDelegate().getString(R.string.sdk_inter)
            }

            ObviTroPositions.BANNER -> {
                if (!Hosts.isOnlineMode()) {
                    BaseApplication.contextDelegate().getString(R.string.sdk_test_banner)
                } else BaseApplication.contextDelegate().getString(R.string.sdk_banner)
            }

            else -> ""

        }
    }

}

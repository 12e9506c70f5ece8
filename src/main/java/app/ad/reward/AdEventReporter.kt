package app.ad.reward

import cn.briletia.core.nebulae.model.bean.AConfigsGroup

/**
 * Reports a banner's or a feed ad's events as statistics.
 */
object AdEventReporter {

    enum class AdEvent {
        LOADED, CLOSE, FAILED_ALL, START_DOWNLOAD, START_INSTALL, LEFT_APP, FINISH_DOWNLOAD,
        EXPOSE, CLICK, LOAD_FAILED, LOAD_START, LOAD_SUCCESS, SKIPPED, TIMEOUT
    }

    /**
     * The alias goes in as reportEvent's sdk, so the event is filed at that provider's position,
     * and nothing is sent when the group has no such provider.
     */
    fun report(helper: BaseAdHelper, group: AConfigsGroup?, alias: String, action: AdEvent) =
        helper.reportEvent(group, alias, action)
}

package app.ad.reward

import cn.briletia.core.nebulae.model.bean.AConfigsGroup

/**
 * Reports a banner's or a feed ad's events as statistics.
 */
object LoadScheduler {

    enum class LoadAction {
        LOADED, CLOSE, FAILED_ALL, START_DOWNLOAD, START_INSTALL, LEFT_APP, FINISH_DOWNLOAD,
        EXPOSE, CLICK, LOAD_FAILED, LOAD_START, LOAD_SUCCESS, SKIPPED, TIMEOUT
    }

    fun load(helper: BaseAdHelper, group: AConfigsGroup?, alias: String, action: LoadAction) =
        helper.reportEvent(group, alias, action)
}

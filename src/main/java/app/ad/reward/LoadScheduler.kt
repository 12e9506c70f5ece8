package app.ad.reward

import cn.briletia.core.nebulae.model.bean.AConfigsGroup

/**
 * Reports a banner's or a feed ad's events as statistics.
 */
object LoadScheduler {

    enum class LoadAction {
        LOADED, CLOSE, FAILED_ALL, START_DOWNLOAD, START_INSTALL, LEFT_APP, FINISH_DOWNLOAD,
        EXPOSE, CLICK, LOAD_FAILED, LOAD_START, LOAD_SUCCESS, SKIPPED, TIMEOUT;

        /** The events of one feed ad. */
        object actions {
            fun adLoaded() = EXPOSE
            fun providerAdLoaded() = CLICK
            fun providerLoadFailed() = LOAD_FAILED
            fun providerLoadStart() = LOAD_START
            fun providerLoadSuccess() = LOAD_SUCCESS
            fun providerSkipped() = SKIPPED
            fun providerTimeout() = TIMEOUT
        }
    }

    fun load(helper: BaseAdHelper, group: AConfigsGroup?, alias: String, action: LoadAction) =
        helper.reportEvent(group, alias, action)
}

package cn.raldelio.model.vehiclesmart.event

import com.jeremyliao.liveeventbus.core.LiveEvent
import java.util.UUID

/**
 * A page's back handling: intercept makes the host hand back presses to the page, backNow runs the
 * host's back at once.
 */
class WebViewBackInterceptEvent(val pageTag: UUID, intercept: Boolean, backNow: Boolean) : LiveEvent {
    /**
     * The constructor arguments are copied into read-only properties; nothing changes them
     * afterwards.
     */
    val needIntercept = intercept
    val goBackNow = backNow
}

/*
 * A LiveEventBus event requesting a location, carrying the pageTag UUID.
 */
package cn.briletia.gumpert.locaiton.event

import com.jeremyliao.liveeventbus.core.LiveEvent
import java.util.UUID

class RequestLocationEvent(val pageTag: UUID) : LiveEvent

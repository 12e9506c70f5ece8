/*
 * Event posted on LiveEventBus carrying share content for the web page identified by pageTag.
 */
package cn.raldelio.model.vehiclesmart.event

import cn.raldelio.model.vehiclesmart.model.beans.WebShareContent
import com.jeremyliao.liveeventbus.core.LiveEvent
import java.util.UUID

class WebShareContentUpdateEvent(val pageTag:UUID,val webShareContent: WebShareContent,val shareNow:Boolean):LiveEvent

package cn.briletia.gumpert.advertisment.event

import com.jeremyliao.liveeventbus.core.LiveEvent

import java.util.UUID

/**
 * Posted through LiveEventBus; pageTag ties the request to one page instance, pageId to the
 * page's own request, which the states sent back name.
 */
class ShowRewardedVideoAdEvent(val pageTag: UUID, val adID: String, val pageId: Int) : LiveEvent {
}

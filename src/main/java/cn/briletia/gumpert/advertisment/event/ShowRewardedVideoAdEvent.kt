package cn.briletia.gumpert.advertisment.event

import com.jeremyliao.liveeventbus.core.LiveEvent

import java.util.UUID

/**
 * Posted through LiveEventBus; pageTag ties the request to one page instance.
 */
class ShowRewardedVideoAdEvent(val pageTag: UUID, val adID: String) : LiveEvent {
}

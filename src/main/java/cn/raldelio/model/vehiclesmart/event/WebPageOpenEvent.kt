package cn.raldelio.model.vehiclesmart.event

import com.jeremyliao.liveeventbus.core.LiveEvent

/** A web page opened for a link: the link as it was routed. */
class WebPageOpenEvent(val originUri: String) : LiveEvent

package cn.raldelio.model.vehiclesmart.event

import com.jeremyliao.liveeventbus.core.LiveEvent

/** The app config (the main page's tabs) came from the server. */
class AppConfigReadyEvent : LiveEvent

package cn.briletia.gumpert.common.event

import com.jeremyliao.liveeventbus.core.LiveEvent

/** The app came to the front: the clipboard may hold a token for it to read. */
class AppNeedClipboard : LiveEvent

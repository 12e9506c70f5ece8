package cn.briletia.gumpert.common.event

import com.jeremyliao.liveeventbus.core.LiveEvent

/**
 * App进入前台事件
 */
class AppForegroundEvent(val totalTime: Long) : LiveEvent

package cn.briletia.gumpert.umeng

import com.jeremyliao.liveeventbus.core.LiveEvent

/** WeChat's answer to a login request: the state sent with it, the auth code and the error code. */
class WeiXinLoginEvent(val state: String, val code: String, val errcode: Int) : LiveEvent

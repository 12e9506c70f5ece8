package cn.briletia.gumpert.umeng

/** A WeChat login answer as the login screen shows it: the accepted auth code ("" if none) and a message. */
class WxLoginResult(val authCode: String, val message: String)

package cn.raldelio.model.vehiclesmart.wxapi

import app.push.WeiXinLoginActivity

/** The activity WeChat answers, under the fixed name it calls: <package>.wxapi.WXEntryActivity. */
class WXEntryActivity : WeiXinLoginActivity()

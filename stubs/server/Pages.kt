/*
 * Part of the backend stand-in: a web page whose buttons call the app's JS bridges
 * (window.JsBridge, window.RewardVideoBridge) and its deep links, served at pages/bridge.
 */
package stubserver

fun registerPages(server: StubServer) {
    server.route("GET pages/bridge") { StubServer.Response("text/html; charset=utf-8", bridgePage(server.base).toByteArray()) }
}

private fun bridgePage(base: String): String {
    val now = "Date.now()+3600000"
    val buttons = listOf(
        "用户信息" to "JsBridge.updateUserInfo()",
        "城市" to "show(JsBridge.getCityInfo())",
        "定位" to "show(JsBridge.getLocation())",
        "日历提醒" to "JsBridge.addCalenderRemindEvent($now,'活动提醒','活动即将开始','$base/pages/bridge',$now+1800000,5)",
        "导航" to "JsBridge.launchNav(JSON.stringify({toLat:39.908,toLng:116.397,toName:'天安门'}))",
        "应用信息" to "show(JsBridge.getAppInfo())",
        "登录过期" to "JsBridge.noticeTokenExpired()",
        "分享图标" to "JsBridge.showShareIcon(JSON.stringify({title:'JS桥',summary:'分享一下',link:'$base/pages/bridge',imgurl:''}),true)",
        "系统设置" to "JsBridge.toSystemSettings()",
        "拦截返回" to "JsBridge.shouldInterceptBack()",
        "取消拦截" to "JsBridge.cancelInterceptBack()",
        "激励视频" to "RewardVideoBridge.showRewardedVideoAd(1,'reward_page')"
    ).joinToString("") { (label, call) -> "<p><button onclick=\"$call\">$label</button></p>" }
    return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>JS桥</title><script>" +
        "function show(s){document.getElementById('out').textContent=s}" +
        "function callbackShowRewardedVideoAd(s){show(s)}" +
        "function clickBackEvent(){show('back');JsBridge.goBackNow()}" +
        "</script></head><body><h1>JS桥</h1>$buttons<pre id=\"out\"></pre>" +
        "<a href=\"vehiclesmart://Share?title=JS%E6%A1%A5&summary=s&link=${java.net.URLEncoder.encode("$base/pages/bridge", "UTF-8")}\">分享链接</a> " +
        "<a href=\"vehiclesmart://Web?need_login=1&title=M&url=${java.net.URLEncoder.encode("$base/pages/mall", "UTF-8")}\">登录后打开</a>" +
        "</body></html>"
}

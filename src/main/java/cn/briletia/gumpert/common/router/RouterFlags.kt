package cn.briletia.gumpert.common.router

/** How a routed web page opens: in the app's web page, or as a third party's (an ad's) page. */
enum class RouterFlags {
    FLAG_SHOW_IN_APP,
    FLAG_THIRD_PARTY_PAGE
}

package cn.raldelio.model.vehiclesmart.model.beans

import java.io.Serializable

/**
 * All parameters have defaults, so Kotlin also generates a no-argument constructor.
 */
data class AppConfig(
    var tabs: List<TabInfo> = emptyList(),
    var search_white_domains: List<String>? = null,
    var close_search_text: Int = 0
) : Serializable

data class TabInfo(
    var type: Int = 0,
    var title: String = "",
    var icon_url: String = "",
    var onfocus_icon_url: String = "",
    var target: String = ""
) : Serializable

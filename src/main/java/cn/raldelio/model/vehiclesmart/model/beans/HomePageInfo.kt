package cn.raldelio.model.vehiclesmart.model.beans

import java.io.Serializable

/**
 * Every field defaults to empty, so a page reply missing a section still builds.
 */
data class HomePageInfo(
    var limit_number: LimitNumber = LimitNumber(),
    var search_title: List<SearchTitle> = emptyList(),
    var home_activities: ArrayList<CommonBannerOrService> = ArrayList(),
    var home_icons: ArrayList<HomeIcon> = ArrayList()
) : Serializable

/** Today's traffic limit in the chosen city. */
data class LimitNumber(var display_num: String? = null) : Serializable

data class SearchTitle(var content: String = "") : Serializable

data class HomeIcon(
    var service_title: String = "",
    var icon_url: String = "",
    var jump_url: String = ""
) : Serializable

/**
 * Shared by the home activities and the mine page's service grid (MineServiceAdapter).
 */
data class CommonBannerOrService(
    var title: String = "",
    var image_url: String = "",
    var jump_url: String = "",
    var target: String = ""
) : Serializable

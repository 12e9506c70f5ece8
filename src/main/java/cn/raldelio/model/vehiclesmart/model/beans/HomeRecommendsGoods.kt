package cn.raldelio.model.vehiclesmart.model.beans

import java.io.Serializable

data class HomeRecommendsGoods(var goods: ArrayList<RecommendGood> = ArrayList()) : Serializable

/**
 * Prices are kept as display strings, so nothing here formats them or computes with them.
 */
data class RecommendGood(
    var id: Int = 0,
    var title: String = "",
    var pic_url: String = "",
    var supplier_logo: String = "",
    var discount_str: String = "",
    var label: List<String> = emptyList(),
    var price_str: String = "",
    var del_price_str: String = "",
    var target: String = ""
) : Serializable

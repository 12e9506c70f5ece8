package cn.raldelio.model.vehiclesmart.model.beans

import java.io.Serializable

/** The popup a clipboard token calls for. */
data class TokenInfo(
    var title: String = "",
    var content: String = ""
) : Serializable

/** The popup a clipboard text found by the keyword search calls for. */
data class KeyWordSearchResult(
    var title: String = "",
    var content: String = ""
) : Serializable

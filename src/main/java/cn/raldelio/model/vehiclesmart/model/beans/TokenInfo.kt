package cn.raldelio.model.vehiclesmart.model.beans

import java.io.Serializable

/** The popup a clipboard token calls for. */
data class TokenInfo(
    var title: String = "",
    var content: String = "",
    var image_url: String = "",
    var target: String = ""
) : Serializable

data class KeyWordSearchResult(
    var key_word: String = "",
    var target: String = ""
) : Serializable

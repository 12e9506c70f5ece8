/*
 * Serializable wrapper holding an optional TokenInfo in popup_info, null by default.
 */
package cn.raldelio.model.vehiclesmart.model.beans

import java.io.Serializable

data class TokenResponse(
        var popup_info: TokenInfo?=null
) : Serializable

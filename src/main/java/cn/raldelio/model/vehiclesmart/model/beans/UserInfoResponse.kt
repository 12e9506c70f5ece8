/*
 * Serializable wrapper holding an optional UserInfo in user_info, null by default.
 */
package cn.raldelio.model.vehiclesmart.model.beans

import java.io.Serializable

data class UserInfoResponse(
        var user_info: UserInfo?=null
) : Serializable

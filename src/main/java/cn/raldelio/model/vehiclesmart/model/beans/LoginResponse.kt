package cn.raldelio.model.vehiclesmart.model.beans

import java.io.Serializable

/**
 * Unlike the other beans there are no defaults: user_info and token must both be given.
 */
data class LoginResponse(
    var user_info: UserInfo,
    var token: String
) : Serializable

package cn.raldelio.model.vehiclesmart.model.beans

import java.io.Serializable

/**
 * Every field has a default, giving a no-argument constructor.
 */
data class UserInfo(
    var id: Int = 0,
    var nickname: String = "",
    var head_img: String = "",
    var mobile: String = ""
) : Serializable

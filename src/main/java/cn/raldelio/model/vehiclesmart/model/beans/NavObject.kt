package cn.raldelio.model.vehiclesmart.model.beans

import java.io.Serializable

/** A page's navigation target. */
class NavObject(
    var toLat: Double = 0.0,
    var toLng: Double = 0.0,
    var toName: String = ""
) : Serializable

package cn.raldelio.model.vehiclesmart.model.beans

import java.io.Serializable

/** The one-key login SDK's token, exchanged at api/auto/mobile_validate/login. */
data class FenroNiaToken(var token: String = "") : Serializable

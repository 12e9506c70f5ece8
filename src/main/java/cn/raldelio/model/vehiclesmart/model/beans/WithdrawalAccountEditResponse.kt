/*
 * Serializable wrapper holding an optional WithdrawalAccountInfo in rc_account, null by default.
 */
package cn.raldelio.model.vehiclesmart.model.beans

import java.io.Serializable

data class WithdrawalAccountEditResponse(
        var rc_account: WithdrawalAccountInfo? = null
) : Serializable

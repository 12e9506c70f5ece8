/*
 * Extends the base repository's error mapping: when the mapped error has status 1004, it also
 * calls AccountRepository.onTokenExpired and then returns the error unchanged.
 */
package app.net.client

import app.account.AccountRepository
import app.net.BaseRepository
import cn.briletia.gumpert.common.model.APIResult

open class ApiErrorHandler : BaseRepository() {

    override fun toApiError(exception: Exception, errorMessage: String): APIResult.Error {
        val error = super.toApiError(exception, errorMessage)
        if (error.exception.status == 1004) {
            //token 过期
            AccountRepository.onTokenExpired()
        }
        return error
    }

}

/*
 * Wraps each account-related server request behind a suspend function on a single shared object,
 * so callers get an APIResult rather than a raw service response. Every function hands its body to
 * safeApiCall, inherited from ApiErrorHandler, and inside that body calls a method of
 * ApiClientConfig.accountService and passes the response to executeResponse, or to
 * executeResponseIgnoreData when only success or failure matters. The three requestLogin overloads
 * also store the returned LoginResponse in SessionManager before returning. The object keeps no
 * fields of its own, so calls share no state here beyond the session they update.
 */
package app.account.repository

import cn.briletia.gumpert.common.model.APIResult
import cn.raldelio.model.vehiclesmart.model.beans.LoginResponse
import cn.raldelio.model.vehiclesmart.model.beans.MessageGroup
import cn.raldelio.model.vehiclesmart.model.beans.ReceiptInfo
import cn.raldelio.model.vehiclesmart.model.beans.FenroNiaToken
import cn.raldelio.model.vehiclesmart.model.beans.UserInfoResponse
import cn.raldelio.model.vehiclesmart.model.beans.WalletInfo
import cn.raldelio.model.vehiclesmart.model.beans.WithdrawalAccountEditResponse
import cn.raldelio.model.vehiclesmart.model.beans.WithdrawalInfo
import app.net.client.ApiClientConfig
import app.net.client.ApiErrorHandler
import app.account.AccountRepository as SessionManager

/**
 * <用户账户数据仓库>
 */
object AccountRepository : ApiErrorHandler() {

    // type is accepted but not sent to the server
    suspend fun requestLogin(type: Int, phoneNum: String, verifyCode: String): APIResult<LoginResponse> =
        safeApiCall({
            val result = executeResponse(
                ApiClientConfig.accountService.loginBySms(phoneNum, verifyCode)
            )
            // The session is stored only when the result is Success; any other result is returned
            // unchanged and leaves the session as it was.
            if (result is APIResult.Success) {
                SessionManager.login(result.data)
            }
            // The same result object goes back to the caller, so a successful login also hands the
            // LoginResponse to the caller after SessionManager already holds it.
            result
        })

    suspend fun getUserInfo(): APIResult<UserInfoResponse> =
            safeApiCall({
                executeResponse(
                    ApiClientConfig.accountService.getUserInfo()
                )
            })

    /**
     * The page number is forwarded without checks; any range rule belongs to the service.
     */
    suspend fun requestMessageList(page: Int): APIResult<MessageGroup> =
            safeApiCall({
                    executeResponse(
                        ApiClientConfig.accountService.fetchMessages(page)
                    )
            })

    /**
     * executeResponseIgnoreData makes the result type APIResult<*>, so callers can test only for
     * success or failure and get no payload.
     */
    suspend fun requestUnregister(): APIResult<*> = safeApiCall({
        executeResponseIgnoreData(
            ApiClientConfig.accountService.deleteUser()
        )
    })

    /**
     * Only the token field of the FenroNiaToken is sent; the session update that follows matches
     * the SMS login.
     */
    suspend fun requestLogin(fenroNiaToken: FenroNiaToken): APIResult<LoginResponse> =
            safeApiCall({
                    val result = executeResponse(
                        ApiClientConfig.accountService.loginByMobileValidate(fenroNiaToken.token)
                    )
                    if (result is APIResult.Success) {
                        SessionManager.login(result.data)
                    }
                    result
            })

    suspend fun getWithdrawalRecords(page: Int): APIResult<WithdrawalInfo> =
            safeApiCall({
                    executeResponse(
                        ApiClientConfig.accountService.getWithdrawals(page)
                    )
            })

    suspend fun getWalletInfo(): APIResult<WalletInfo> =
        safeApiCall({
            executeResponse(
                ApiClientConfig.accountService.getWallet()
            )
        })

    /**
     * All four arguments go to loginWithWechat in the same order they are received here.
     */
    suspend fun requestLogin(city_id: Int, wxCode: String, phoneNum: String, verifyCode: String): APIResult<LoginResponse> =
            safeApiCall({
                    val result = executeResponse(
                        ApiClientConfig.accountService.loginWithWechat(city_id, wxCode, phoneNum, verifyCode)
                    )
                    if (result is APIResult.Success) {
                        SessionManager.login(result.data)
                    }
                    result
            })

    /**
     * Takes the same name and account number pair as bindWithdrawalAccount, but calls the update
     * endpoint rather than the create endpoint.
     */
    suspend fun updateWithdrawalAccount(name:String,accountNumber: String):APIResult<WithdrawalAccountEditResponse> =
        safeApiCall({
            executeResponse(
                ApiClientConfig.accountService.updateWithdrawalAccount(name, accountNumber)
            )
        })

    /**
     * Sends the captcha id and code along with the mobile and type, and returns no data.
     */
    suspend fun getSmsCaptcha(mobile: String, type: Int, captcha_id: String, captcha_code: String): APIResult<*> =
            safeApiCall({
                    executeResponseIgnoreData(
                        ApiClientConfig.accountService.sendSms(mobile, type, captcha_id, captcha_code)
                    )
            })

    suspend fun getReceiptRecords(page: Int): APIResult<ReceiptInfo> =
            safeApiCall({
                    executeResponse(
                        ApiClientConfig.accountService.getReceiptList(page)
                    )
            })

    suspend fun bindWithdrawalAccount(name:String, accountNumber: String): APIResult<WithdrawalAccountEditResponse> =
        safeApiCall({
            executeResponse(
                ApiClientConfig.accountService.createWithdrawalAccount(name, accountNumber)
            )
        })

    /**
     * The Float amount and the account id are passed through unchanged, with no rounding or
     * validation here.
     */
    suspend fun requestWithdrawal(amount: Float, accountId: Int): APIResult<*> =
            safeApiCall({
                    executeResponseIgnoreData(
                        ApiClientConfig.accountService.submitWithdrawal(amount, accountId)
                    )
            })

    /**
     * Returns a MessageGroup, as requestMessageList does, but from the unread-count endpoint and
     * with no page argument.
     */
    suspend fun getMessageNum(): APIResult<MessageGroup> = safeApiCall({
        executeResponse(
            ApiClientConfig.accountService.getUnreadMessageCount()
        )
    })
 }

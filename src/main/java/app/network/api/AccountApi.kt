/*
 * Retrofit endpoint declarations for the account area: login by SMS code, by mobile validation or
 * by WeChat code, sending SMS codes, user info and account deletion, wallet, receipt and
 * withdrawal lists, withdrawal account edits and messages. Every method is a suspend function that
 * passes its arguments as URL query parameters, even on POST and PUT. Each returns the shared
 * APIResponse wrapper, and most declare both the wrapper and its payload nullable.
 */
package app.network.api

import cn.briletia.gumpert.common.net.APIResponse
import cn.raldelio.model.vehiclesmart.model.beans.LoginResponse
import cn.raldelio.model.vehiclesmart.model.beans.MessageGroup
import cn.raldelio.model.vehiclesmart.model.beans.ReceiptInfo
import cn.raldelio.model.vehiclesmart.model.beans.UserInfoResponse
import cn.raldelio.model.vehiclesmart.model.beans.WalletInfo
import cn.raldelio.model.vehiclesmart.model.beans.WithdrawalAccountEditResponse
import cn.raldelio.model.vehiclesmart.model.beans.WithdrawalInfo
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

interface AccountApi {

    @POST("api/auto/login")
    suspend fun loginBySms(@Query("mobile") mobile: String, @Query("sms_code") smsCode: String): APIResponse<LoginResponse?>?

    @POST("api/auto/mobile_validate/login")
    suspend fun loginByMobileValidate(@Query("code") code: String): APIResponse<LoginResponse?>?

    @POST("api/auto/wechat/login")
    suspend fun loginWithWechat(
        @Query("city_id") cityId: Int,
        @Query("code") code: String,
        @Query("mobile") mobile: String,
        @Query("sms_code") smsCode: String
    ): APIResponse<LoginResponse?>?

    @GET("api/auto/sms")
    suspend fun sendSms(
        @Query("mobile") mobile: String,
        @Query("type") type: Int,
        @Query("captcha_id") captchaId: String,
        @Query("captcha_code") captchaCode: String
    ): APIResponse<*>

    /**
     * No parameters are declared, so which user is meant is left to the shared HTTP client setup.
     */
    @GET("api/auto/user_info")
    suspend fun getUserInfo(): APIResponse<UserInfoResponse?>?

    @GET("api/auto/delete_user")
    suspend fun deleteUser(): APIResponse<*>?

    @GET("api/auto/wallet")
    suspend fun getWallet(): APIResponse<WalletInfo?>?

    @GET("api/auto/rclist")
    suspend fun getReceiptList(@Query("page") page: Int): APIResponse<ReceiptInfo?>?

    @POST("api/auto/rc_account")
    suspend fun createWithdrawalAccount(
        @Query("real_name") realName: String,
        @Query("account_number") accountNumber: String
    ): APIResponse<WithdrawalAccountEditResponse?>?

    @PUT("api/auto/rc_account")
    suspend fun updateWithdrawalAccount(
        @Query("real_name") realName: String,
        @Query("account_number") accountNumber: String
    ): APIResponse<WithdrawalAccountEditResponse?>?

    @POST("api/auto/withdrawals")
    suspend fun submitWithdrawal(
        @Query("amount") amount: Float,
        @Query("account_id") accountId: Int
    ): APIResponse<*>?

    @GET("api/auto/withdrawals")
    suspend fun getWithdrawals(@Query("page") page: Int): APIResponse<WithdrawalInfo?>?

    @GET("api/auto/messages/unreadNo")
    suspend fun getUnreadMessageCount(): APIResponse<MessageGroup?>?

    @POST("api/auto/messages")
    suspend fun fetchMessages(
        @Query("page") page: Int
    ): APIResponse<MessageGroup?>?
}

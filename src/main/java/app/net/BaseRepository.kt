/*
 * Turns API envelopes and thrown exceptions into APIResult values for repositories. The execute
 * methods treat status 0 as success, run the optional success or error block inside a
 * coroutineScope, and then wrap the data or an APIException. safeApiCall runs a request block and
 * maps any Exception through toApiError, which parses an HTTP error body as ErrorResponse JSON.
 */
package app.net

import app.file.JsonUtils
import cn.briletia.gumpert.common.model.APIException
import cn.briletia.gumpert.common.model.APIResult
import cn.briletia.gumpert.common.net.APIResponse
import cn.briletia.gumpert.common.net.ErrorResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import retrofit2.HttpException

/**
 * 仓库基类
 */
open class BaseRepository {
    /**
     * 处理[APIResponse]返回值得成功失败
     * @param response [APIResponse]实体类
     * @param successBlock 成功回调
     * @param errorBlock 失败回调
     */
    @Suppress("UNCHECKED_CAST")
    open suspend fun <T> executeResponse(response: APIResponse<out T?>?,
                                    successBlock: (suspend CoroutineScope.() -> Unit)? = null,
                                    errorBlock: (suspend CoroutineScope.() -> Unit)? = null): APIResult<T> {

        return coroutineScope {
            // A missing envelope or data counts as a failed call
            if (response?.status == 0 && response.data != null) {
                // Callbacks run before the result is built and inside the same scope, so an
                // exception they throw leaves this method instead of becoming an Error.
                successBlock?.invoke(this)
                APIResult.Success(response.data as T)
            } else {
                errorBlock?.invoke(this)
                // A null envelope gives code -1 and an empty detail; for example, status 3 with
                // detail "x" gives APIException(3, "x").
                APIResult.Error(APIException(response?.status ?: -1, response?.detail ?: ""))
            }
        }
    }
    /**
     * 处理[APIResponse]返回值得成功失败
     * @param response [APIResponse]实体类
     * @param successBlock 成功回调
     * @param errorBlock 失败回调
     */
    open suspend fun executeResponseIgnoreData(response: APIResponse<*>?,
                                          successBlock: (suspend CoroutineScope.() -> Unit)? = null,
                                          errorBlock: (suspend CoroutineScope.() -> Unit)? = null): APIResult<Any> {

        return coroutineScope {
            // Only the status is checked, so null data still succeeds; Success then carries a
            // placeholder Any().
            if (response?.status == 0) {
                successBlock?.invoke(this)
                APIResult.Success(Any())
            } else {
                errorBlock?.invoke(this)
                APIResult.Error(APIException(response?.status ?: -1, response?.detail ?: ""))
            }
        }
    }

    /**
     * 执行请求, 出现异常时转换为[APIResult.Error]
     */
    suspend fun <T> safeApiCall(block: suspend () -> APIResult<T>): APIResult<T> = safeApiCall(block, "网络请求失败")

    /**
     * If toApiError itself throws, for example on malformed error JSON, the result falls back to
     * code -1 with errorMessage.
     */
    suspend fun <T> safeApiCall(block: suspend () -> APIResult<T>, errorMessage: String = "网络请求失败"): APIResult<T> {
        return try {
            block()
        } catch (e: Exception) {
            e.printStackTrace()
            try {
                toApiError(e, errorMessage)
            } catch (ignore: Exception) {
                APIResult.Error(APIException(-1, errorMessage))
            }
        }
    }

    /**
     * 从 HTTP 错误响应体中解析错误信息, 无法解析时使用默认错误信息
     */
    open fun toApiError(exception: Exception, errorMessage: String): APIResult.Error {
        // Non-HTTP exceptions, such as I/O failures, get code -1 and the caller's message.
        if(exception !is HttpException) {
            return APIResult.Error(APIException(-1, errorMessage))
        }
        // An absent or blank error body falls back to the default message.
        val errorBody = exception.response()?.errorBody()?.string() ?: ""
        return if(errorBody.isNotBlank()) {
            // A parse failure throws here and is caught by safeApiCall's inner handler.
            val errorResp = JsonUtils.fromJson(errorBody, ErrorResponse::class.java)
            APIResult.Error(APIException(errorResp.status, errorResp.detail))
        } else {
            APIResult.Error(APIException(-1, errorMessage))
        }

    }
}

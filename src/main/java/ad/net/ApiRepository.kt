/*
 * Turns network calls and their response objects into APIResult values for repository subclasses.
 * safeApiCall runs a suspend call and maps thrown exceptions through handleException, which reads
 * a status and detail from an HTTP error body when one exists. The executeResponse methods check a
 * ret field, treating only -1 as failure, and run an optional success or error block before
 * building the result. launch tracks background jobs by key, so a new job cancels an unfinished
 * one with the same key.
 */
package ad.net

import androidx.collection.ArrayMap

import cn.briletia.gumpert.common.model.APIException
import cn.briletia.gumpert.common.model.APIResult
import cn.briletia.core.nebulae.model.bean.NebulaeAd
import cn.briletia.core.nebulae.model.bean.NebulaeApiResponse
import cn.briletia.core.nebulae.model.bean.NebulaeAppIdBean
import cn.briletia.core.nebulae.net.APIResponse
import cn.briletia.gumpert.common.net.ErrorResponse

import ad.log.AppCoroutineScope

import app.util2.JsonUtils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

import java.util.ArrayList

import retrofit2.HttpException

/**
 * Repository基类封装网络请求返回值处理
 */
open class ApiRepository {

    /**
     *  按key保存正在运行的协程任务
     */
    private val jobs = ArrayMap<String, Job>()

    /**
     * 执行请求，出现异常时转换为APIResult.Error
     */
    suspend fun <T> safeApiCall(
        errorMessage: String = "网络请求失败",
        call: suspend() -> APIResult<T>): APIResult<T> {
        // Any Exception thrown by call becomes an Error result instead of propagating to the
        // caller.
        try {
            return call.invoke()
        } catch (e: Exception) {
            e.printStackTrace()
            try {
                // If handleException itself throws, for example when the error body is not valid
                // JSON, the generic -1 error with errorMessage is returned instead.
                return handleException(e, errorMessage)
            } catch (e: Exception) {
                return APIResult.Error(APIException(-1, errorMessage))
            }
        }
    }

    /**
     * 从HttpException的响应体中解析错误信息
     */
    open fun handleException(exception: Exception, errorMessage: String): APIResult.Error {
        if (exception is HttpException) {
            // A missing response or error body yields an empty string, which skips JSON parsing.
            var body = if (exception.response() != null) exception.response()?.errorBody()?.string() ?: "" else ""
            if (body.isNotBlank()) {
                // The parsed status and detail replace errorMessage, so a body with status 404
                // gives APIException(404, detail).
                var error = JsonUtils.fromJson(body, ErrorResponse::class.java);
                return APIResult.Error(APIException(error.status, error.detail));
            }
        }
        // Non-HTTP exceptions and HTTP errors with blank bodies both end here with code -1.
        return APIResult.Error(APIException(-1, errorMessage))
    }

    open suspend fun <T> executeResponse(
        response: APIResponse<T>,
        successBlock: (suspend CoroutineScope.() -> Unit)? = null,
        errorBlock: (suspend CoroutineScope.() -> Unit)? = null): APIResult<T> {
        return coroutineScope {
            // Only ret == -1 counts as failure: ret 0 returns Success(configs), while ret -1
            // returns Error(-1, detail or an empty string).
            if (response.ret != -1) {
                // The block runs inside this coroutineScope before the result is built, so the
                // method returns only after the block finishes.
                successBlock?.let{ it() }
                APIResult.Success(response.configs)
            } else {
                errorBlock?.let { it() }
                APIResult.Error(APIException(response.ret, response.detail ?: ""))
            }
        }
    }

    open suspend fun executeResponseAd(
        response: NebulaeApiResponse,
        successBlock: (suspend CoroutineScope.() -> Unit)? = null,
        errorBlock: (suspend CoroutineScope.() -> Unit)? = null): APIResult<ArrayList<NebulaeAd>> {
        return coroutineScope {
            // Uses the same ret rule as executeResponse, but success carries the bids list and
            // errors use message.
            if (response.ret != -1) {
                successBlock?.let{ it() }
                APIResult.Success(response.bids)
            } else {
                errorBlock?.let { it() }
                APIResult.Error(APIException(response.ret, response.message ?: ""))
            }
        }
    }

    open suspend fun executeResponseAppid(
        response: NebulaeAppIdBean,
        successBlock: (suspend CoroutineScope.() -> Unit)? = null,
        errorBlock: (suspend CoroutineScope.() -> Unit)? = null): APIResult<NebulaeAppIdBean> {
        return coroutineScope {
            // Success wraps the whole response object rather than one field of it.
            if (response.ret != -1) {
                successBlock?.let{ it() }
                APIResult.Success(response)
            } else {
                errorBlock?.let { it() }
                APIResult.Error(APIException(response.ret, response.message ?: ""))
            }
        }
    }

    open suspend fun executeResponseIgnoreData(
        response: Any,
        successBlock: (suspend CoroutineScope.() -> Unit)? = null,
        errorBlock: (suspend CoroutineScope.() -> Unit)? = null): APIResult<Any> {
        return coroutineScope {
            // The response is never inspected, so the result is always Success holding a new Any,
            // and errorBlock is never run.
            successBlock?.let{ it() }
            APIResult.Success(Any())
        }
    }

    /**
     * 启动协程，同一key下未结束的旧任务会被取消
     */
    fun launch(key: String, block: suspend () -> Unit) {
        // Cancelling the unfinished job under the same key first keeps at most one tracked job per
        // key.
        val delJob = jobs.get(key)
        if (delJob != null) {
            delJob.cancel()
        }
        var job = AppCoroutineScope.launch {
            block()
            // The entry is removed only when block returns normally.
            jobs.remove(key)
        }
        // This put replaces the cancelled job's entry with the new job.
        jobs.put(key, job)
    }

}

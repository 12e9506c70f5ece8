/*
 * These extension helpers turn an APIResponse into callbacks, treating a ret of 0 as success and
 * any other value as failure. executeResponse returns an APIResult. doSuccess and doError return
 * the same response so they can be chained, and each runs only its matching block.
 */
package ad.net

import cn.briletia.gumpert.common.model.APIException
import cn.briletia.gumpert.common.model.APIResult
import cn.briletia.core.nebulae.net.APIResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

/**
 *
 *  根据 ret 执行成功或错误回调，返回 APIResult<T>
 */
suspend fun <T : Any> APIResponse<T>.executeResponse(
    successBlock: (suspend CoroutineScope.() -> Unit)? = null,
    errorBlock: (suspend CoroutineScope.() -> Unit)? = null
): APIResult<T> {
    // coroutineScope gives the blocks a CoroutineScope receiver and waits for any children they
    // launch before it returns.
    return coroutineScope {
        if (getRet() == 0) { // 成功回调
            successBlock?.let { it() }
            APIResult.Success(getConfigs())
        } else {
            errorBlock?.let {
                it()
            }
            // A null detail becomes an empty message, so the error always carries a string.
            APIResult.Error( APIException(status = getRet(), msg = getDetail() ?: ""))
        }
    }
}

/**
 *  成功回调
 */
suspend fun <T : Any> APIResponse<T>.doSuccess(
    successBlock: (suspend CoroutineScope.(T) -> Unit)? = null
): APIResponse<T> {
    coroutineScope {
        if (getRet() == 0) {
            successBlock?.let { it(this,getConfigs()) }
        }
        // This return only ends the scope block; the function still returns the receiver below.
        return@coroutineScope
    }
    return this
}

/**
 *  错误回调
 */
suspend fun <T : Any> APIResponse<T>.doError(
    errorBlock: (suspend CoroutineScope.(String?) -> Unit)? = null
): APIResponse<T> {
    coroutineScope {
        if (getRet() != 0) {
            errorBlock?.let { it(this, getDetail()) }
        }
        return@coroutineScope
    }
    return this
}

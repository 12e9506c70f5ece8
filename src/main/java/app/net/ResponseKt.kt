/*
 * Extension functions read an APIResponse's status and either turn it into an APIResult or run a
 * callback on success or failure. Each runs its work inside coroutineScope, so the suspend
 * callbacks get a CoroutineScope receiver. doSuccess and doError hand back the same response, so
 * both can be chained on one response.
 */
package app.net

import cn.briletia.gumpert.common.model.APIException
import cn.briletia.gumpert.common.model.APIResult
import cn.briletia.gumpert.common.net.APIResponse

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

// A status of 0 marks a successful response.
suspend fun <T> APIResponse<T>.executeResponse(
    successBlock: (suspend CoroutineScope.() -> Unit)? = null,
    errorBlock: (suspend CoroutineScope.() -> Unit)? = null
): APIResult<T> {
    return coroutineScope {
        if (status == 0) {
            successBlock?.invoke(this)
            // The success path wraps data as it stands, even when it is null.
            APIResult.Success(data)
        } else {
            errorBlock?.invoke(this)
            // Any nonzero status becomes an APIException carrying that status and the response's
            // detail text.
            APIResult.Error(APIException(status, detail))
        }
    }
}

suspend fun <T> APIResponse<T>.doSuccess(successBlock: (suspend CoroutineScope.(T?) -> Unit)? = null): APIResponse<T> {
    return coroutineScope {
        if (status == 0) {
            successBlock?.invoke(this, data)
        }
        // Returns the receiver unchanged whether or not the block ran.
        this@doSuccess
    }
}

suspend fun <T> APIResponse<T>.doError(errorBlock: (suspend CoroutineScope.(String) -> Unit)? = null): APIResponse<T> {
    coroutineScope {
        // Only a nonzero status calls the block, passing detail as its argument.
        if (status != 0) {
            errorBlock?.invoke(this, detail)
        }
    }
    return this
}

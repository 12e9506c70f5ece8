package cn.briletia.gumpert.common.model

sealed class APIResult<out T> {
    data class Success<out T>(val data: T) : APIResult<T>()
    /**
     * Its type argument is Nothing, so one Error fits every APIResult<T>.
     */
    data class Error(val exception: APIException) : APIResult<Nothing>()
}

package cn.briletia.gumpert.common.net

/** The body of an HTTP error answer. */
data class ErrorResponse(
    val status: Int,
    val detail: String = ""
)

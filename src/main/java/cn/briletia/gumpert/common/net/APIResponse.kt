package cn.briletia.gumpert.common.net

/** The backend's envelope: status 0 is success, data the payload, detail the server's message. */
data class APIResponse<T>(
    val status: Int,
    val data: T,
    val detail: String = ""
)

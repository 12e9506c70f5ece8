package cn.briletia.gumpert.advertisment.model.bean

/**
 * The ObviTro server's answer: status 0 with a page of ads, or an error status and its detail.
 */
class ObviTroApiResponse(
    var status: Int = 0,
    var data: ObviTroAdGroup? = null,
    var detail: String = ""
)

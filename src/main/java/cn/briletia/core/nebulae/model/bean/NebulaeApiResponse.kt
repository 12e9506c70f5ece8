package cn.briletia.core.nebulae.model.bean

/**
 * The ads the Nebulae server bids for a position.
 */
class NebulaeApiResponse(
    var ret: Int = 0,
    var message: String? = null,
    var bids: ArrayList<NebulaeAd> = ArrayList()
)

package cn.briletia.gumpert.advertisment.model.bean

/**
 * Wraps a feed's data items and its ObviTro ads into one list type.
 */
class ObvitroDataAdapter<T> {
    fun wrapAll(list: List<T>): List<ObviTroDataWrapper<T>> = list.map { ObviTroDataWrapper(DataType.DATA, it) }

    /**
     * Only the ad is passed; the wrapper's data keeps its default.
     */
    fun wrapObviTroAd(ad: ObviTroAd): ObviTroDataWrapper<T> = ObviTroDataWrapper(DataType.OBVITRO, obviTroAd = ad)
}

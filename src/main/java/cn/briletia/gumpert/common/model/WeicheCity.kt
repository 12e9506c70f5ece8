package cn.briletia.gumpert.common.model

import java.io.Serializable

/** A city of R.raw.citylist: its id, name and province (each with pinyin) and position. */
class WeicheCity(var id: Int, var city: String, var cityPinyin: String?) : Serializable {
    var province: String = ""
    var proPinyin: String = ""
    var longitude: Double = 0.0
    var latitude: Double = 0.0

    /**
     * Every field is copied, so changes to the copy leave the original as it was.
     */
    constructor(other: WeicheCity) : this(other.id, other.city, other.cityPinyin) {
        province = other.province
        proPinyin = other.proPinyin
        longitude = other.longitude
        latitude = other.latitude
    }
}

/*
 * Holds one item tagged by DataType: a payload of type T, an ObviTroAd, or a NebulaeNativeAd.
 */
package cn.briletia.gumpert.advertisment.model.bean

import cn.briletia.core.nebulae.model.bean.NebulaeNativeAd
import java.io.Serializable

/**
 * All fields are mutable and defaulted, so an empty wrapper has type DATA and null contents.
 */
data class ObviTroDataWrapper<T>(
	var type: DataType = DataType.DATA,
	var data: T? = null,
	var obviTroAd: ObviTroAd? = null,
	var nativeAd: NebulaeNativeAd? = null
) : Serializable

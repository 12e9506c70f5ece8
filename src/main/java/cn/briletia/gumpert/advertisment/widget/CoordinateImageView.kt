package cn.briletia.gumpert.advertisment.widget

/** The ad image that keeps its touch points: one class for both ad servers. */
typealias CoordinateImageView = cn.briletia.core.nebulae.widget.CoordinateImageView

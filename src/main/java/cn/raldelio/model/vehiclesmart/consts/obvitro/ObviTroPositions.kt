package cn.raldelio.model.vehiclesmart.consts.obvitro

/** The ad placements the app maps to ObviTro SDK positions. */
enum class ObviTroPositions { SPLASH, INTER, BANNER }

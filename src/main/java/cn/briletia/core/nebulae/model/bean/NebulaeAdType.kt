package cn.briletia.core.nebulae.model.bean

/**
 * The kinds of Nebulae ad, by their ad_type.
 */
enum class NebulaeAdType(val value: Int) {
    /**
     * value is the number the server's ad_type carries, not the enum ordinal.
     */
    IMAGE(1),
    H5_SOURCE(2)
}

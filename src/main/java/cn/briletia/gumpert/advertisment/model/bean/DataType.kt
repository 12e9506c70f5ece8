package cn.briletia.gumpert.advertisment.model.bean

/**
 * What a feed item holds: the page's own data or an ObviTro ad.
 */
enum class DataType {
    /**
     * DATA wraps a page item and OBVITRO an ad, as ObvitroDataAdapter builds them.
     */
    DATA,
    OBVITRO
}

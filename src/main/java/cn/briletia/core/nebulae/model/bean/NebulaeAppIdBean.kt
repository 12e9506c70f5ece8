package cn.briletia.core.nebulae.model.bean

/**
 * The app ids the Nebulae server gives a media id at each network (empty when it has none).
 */
class NebulaeAppIdBean(
    var ret: Int = 0,
    var message: String? = null,
    var appids: AppIds = AppIds()
) {
    /**
     * Each id defaults to empty, so a network the server leaves out reads as no app id.
     */
    class AppIds(var CSJ: String = "", var GDT: String = "", var KS: String = "")
}

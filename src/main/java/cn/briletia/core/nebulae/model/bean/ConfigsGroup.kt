package cn.briletia.core.nebulae.model.bean

/**
 * A placement's providers as the Nebulae server configures them: each with its weight, its
 * position id at that network, how many feed ads to ask for, and one tracker per feed ad.
 */
class ConfigsGroup : ArrayList<ConfigsGroup.Config>() {

    /**
     * The defaults let a config with missing fields parse. Weight 0 is picked only when no
     * provider has a positive weight.
     */
    class Config(
        var sdk: String = "",
        var weight: Int = 0,
        var position: String = "",
        var number: Int = 0,
        var cancel_shake: Int = 0,
        var trackers: MutableList<Tracker> = mutableListOf()
    )
}

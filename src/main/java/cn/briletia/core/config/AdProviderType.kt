package cn.briletia.core.config

/**
 * The ad networks, by the names the Nebulae server uses for them (config "sdk", app id keys).
 */
enum class AdProviderType(val value: String) {
    /**
     * The value strings must match the server's spelling exactly; renaming a constant's value
     * breaks every lookup by value.
     */
    Nebula("Nebula"),
    CSJ("CSJ"),
    GDT("GDT"),
    KS("KS")
}

package cn.briletia.core.config

/**
 * How a provider is picked from the weights: at random in proportion to them, or the heaviest.
 */
enum class DispatchType {
    /**
     * ProviderSelector treats every type other than Priority as Random.
     */
    Random,
    Priority
}

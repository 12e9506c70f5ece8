package app.util2

import ad.registry.AdConfig2
import cn.briletia.core.config.DispatchType
import kotlin.random.Random

/**
 * Picks the provider to show from the weights of those still in play: at random in proportion to
 * the weights (DispatchType.Random), or the heaviest (Priority), as AdConfig2 sets it for the ad
 * type. With no positive weight the first in config order is taken; null when none is left.
 */
object ProviderSelector {

    fun select(key: String, weights: LinkedHashMap<String, Int>): String? {
        // An empty map has nothing to pick from.
        if (weights.isEmpty()) return null
        val positive = weights.filterValues { it > 0 }
        // When no weight is positive, the first key in insertion order wins, so {A:0, B:0} gives
        // A.
        if (positive.isEmpty()) return weights.keys.first()
        // A key without its own dispatch type uses the global one. Any type but Priority draws at
        // random.
        if ((AdConfig2.dispatchTypeMap[key] ?: AdConfig2.dispatchType) == DispatchType.Priority) {
            return positive.entries.sortedWith(ValueDescComparator()).first().key
        }
        // For {A:3, B:0, C:1}, A and C are kept with a sum of 4; pick 0 to 2 gives A and pick 3
        // gives C. Weights summing past Int.MAX_VALUE wrap negative, and nextInt throws.
        var pick = Random.nextInt(positive.values.sum())
        for ((sdk, weight) in positive) {
            if (pick < weight) return sdk
            pick -= weight
        }
        // pick is always below the sum, so the loop returns before reaching this.
        return null
    }

    fun merge(key: String, weights: LinkedHashMap<String, Int>) = select(key, weights)

    object MergeHelper {
        fun merge(key: String, weights: LinkedHashMap<String, Int>) = select(key, weights)

        fun selectProvider(key: String, weights: LinkedHashMap<String, Int>) = select(key, weights)
    }
}

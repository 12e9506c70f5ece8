/*
 * A process-wide coroutine scope. Its context is the main dispatcher's immediate variant plus a
 * supervisor job, so one failed child coroutine does not cancel its siblings.
 */
package ad.log

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.SupervisorJob
import kotlin.coroutines.CoroutineContext

object AppCoroutineScope:CoroutineScope {
    override val coroutineContext: CoroutineContext
        get() = scope

    @ExperimentalCoroutinesApi
    @JvmField
    val scope = Dispatchers.Main.immediate.plus(SupervisorJob())
}

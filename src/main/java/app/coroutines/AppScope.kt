/*
 * App-wide coroutine scope on the immediate main dispatcher. Its SupervisorJob stops one child's
 * failure from cancelling the other children.
 */
package app.coroutines

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlin.coroutines.CoroutineContext

object AppScope : CoroutineScope {

    private val context: CoroutineContext =
        Dispatchers.Main.immediate + SupervisorJob()

    override val coroutineContext: CoroutineContext
        get() = context
}

package ad.log

import j.b.Aa
import j.b.ka
import j.b.pb
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.CoroutineContext

object AppCoroutineScope:CoroutineScope {
    override val coroutineContext: CoroutineContext
        get() = scope

    /**
     * The coroutine context is built once and shared by every launch through this object.
     */
    @Aa
    @JvmField
    val scope = ka.e().n().plus(pb.a())
}

/*
 * Plain Activity that keeps findViewById results by id. A null lookup is not cached, and entries
 * stay until clearViewCache is called, so a replaced layout needs that call.
 */
package app.base

import android.app.Activity
import android.view.View
import androidx.annotation.IdRes

abstract class CachingActivity : Activity() {

    val viewCache: MutableMap<Int, View> = mutableMapOf()

    fun findCachedView(@IdRes resId: Int): View? {
        return viewCache[resId] ?: run {
            findViewById<View>(resId)?.also {
                viewCache[resId] = it
            }
        }
    }

    fun clearViewCache() {
        viewCache.clear()
    }
}

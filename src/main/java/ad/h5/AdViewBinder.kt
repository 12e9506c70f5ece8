package ad.h5

import android.content.Context

/**
 * Binds the show and click reports of Nebulae ads to their views; init keeps the app's context.
 */
object AdViewBinder {
    lateinit var context: Context
        private set

    fun init(context: Context) {
        this.context = context.applicationContext
    }
}

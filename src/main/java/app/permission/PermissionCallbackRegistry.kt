package app.permission

import java.util.concurrent.atomic.AtomicInteger

/**
 * Maps request codes, starting at 100, to the callbacks of pending permission requests.
 */
object PermissionCallbackRegistry {

    /**
     * Codes start at 100 so they stay apart from the fixed 255 only until 155 registrations; after
     * that they can collide.
     */
    private val requestCodeCounter = AtomicInteger(100)

    /**
     * This plain map has no locking, so register and unregister should stay on one thread.
     */
    private val callbacksByCode = mutableMapOf<Int, PermissionCallbacks>()

    /**
     * Stores [callbacks] under a new request code and returns that code.
     */
    fun register(callbacks: PermissionCallbacks): Int {
        // getAndIncrement gives each caller a distinct code even under contention.
        val requestCode = requestCodeCounter.getAndIncrement()
        callbacksByCode[requestCode] = callbacks
        return requestCode
    }

    /**
     * Removes and returns the callbacks stored under [requestCode].
     */
    fun unregister(requestCode: Int): PermissionCallbacks? {
        // An unknown code returns null and leaves the map unchanged.
        val callbacks = callbacksByCode[requestCode]
        callbacksByCode.remove(requestCode)
        return callbacks
    }
}

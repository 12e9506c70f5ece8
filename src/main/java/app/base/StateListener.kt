/*
 * Callback that receives the new boolean value each time the state changes.
 */
package app.base

/**
 * 记录状态改变
 */
interface StateListener {
    fun onStateChanged(newState: Boolean)
}

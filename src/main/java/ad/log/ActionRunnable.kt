/*
 * Adapts a no-argument lambda into a Runnable that just calls it.
 */
package ad.log

class ActionRunnable(
    val action: () -> Unit
) : Runnable {
    override fun run() {
        action()
    }
}

package testsupport

import org.junit.rules.ExternalResource
import org.robolectric.shadows.ShadowLooper
import stubserver.StubServer
import java.util.concurrent.TimeUnit

/** Runs the backend stand-in on this machine for one test. */
class StubServerRule : ExternalResource() {
    /**
     * This is set in before(), so reading it before then throws.
     */
    lateinit var server: StubServer
    val backend get() = server.backend

    override fun before() {
        server = StubServer().start()
    }

    override fun after() {
        server.stop()
    }
}

/**
 * Runs the main looper, its clock moving on as a phone's would, until the condition holds; the
 * app's callbacks come back from other threads meanwhile.
 */
fun waitFor(what: String, timeoutMs: Long = 10_000, condition: () -> Boolean) {
    val end = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(timeoutMs)
    while (!condition()) {
        // The timeout counts real time, not the looper clock.
        if (System.nanoTime() > end) throw AssertionError("timed out waiting for $what")
        // The looper clock moves 50 ms each round against about 10 ms of real sleep, so app timers
        // run ahead of wall time.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
        Thread.sleep(10)
    }
}

package app.file.check

import org.junit.Assert.assertEquals
import org.junit.Test

class ShellTest {
    /**
     * Fails instead of hanging if the much output fills a pipe.
     */
    @Test(timeout = 20_000)
    fun commandWithMuchOutputAndNoErrorsEnds() {
        val out = execCommand("seq 1 100000")
        // Output lines are joined without separators. Error text follows a newline, and here it is
        // empty.
        assertEquals("", out.substringAfter('\n'))
        assertEquals((1..100000).joinToString(""), out.substringBefore('\n'))
    }
}

package app.file.check

import java.io.BufferedReader
import java.io.InputStreamReader
import kotlin.concurrent.thread

/**
 * 调用系统命令,如 pm clear xxx包名c
 */
fun execCommand(command: String): String {
    val p = Runtime.getRuntime().exec(command)
    val ir = BufferedReader(InputStreamReader(p.inputStream))
    val er = BufferedReader(InputStreamReader(p.errorStream))
    val ret = StringBuilder()
    val ret2 = StringBuilder()
    // Stderr is drained on its own thread while stdout is read here, so neither full pipe can
    // block the process.
    val errReader = thread {
        var line2: String? = er.readLine()
        while (line2 != null) {
            ret2.append(line2)
            line2 = er.readLine()
        }
    }
    var line: String? = ir.readLine()
    while (line != null) {
        ret.append(line)
        line = ir.readLine()
    }
    errReader.join()
    // Line breaks inside each stream are dropped; only one newline separates the stdout text from
    // the stderr text.
    return "$ret\n$ret2"
}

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
    val output = StringBuilder()
    val errorOutput = StringBuilder()
    // Stderr is drained on its own thread while stdout is read here, so neither full pipe can
    // block the process.
    val errReader = thread {
        var errorLine: String? = er.readLine()
        while (errorLine != null) {
            errorOutput.append(errorLine)
            errorLine = er.readLine()
        }
    }
    var line: String? = ir.readLine()
    while (line != null) {
        output.append(line)
        line = ir.readLine()
    }
    errReader.join()
    // Line breaks inside each stream are dropped; only one newline separates the stdout text from
    // the stderr text.
    return "$output\n$errorOutput"
}

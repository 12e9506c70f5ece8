package app.file.check

import java.io.BufferedReader
import java.io.InputStreamReader

/**
 * 调用系统命令,如 pm clear xxx包名c
 */
fun execCommand(command: String): String {
    val p = Runtime.getRuntime().exec(command)
    val ir = BufferedReader(InputStreamReader(p.inputStream))
    val er = BufferedReader(InputStreamReader(p.errorStream))
    val ret = StringBuilder()
    val ret2 = StringBuilder()
    // Stdout is drained fully before stderr is read; a command that fills the stderr pipe first
    // can block both processes.
    var line: String? = ir.readLine()
    var line2: String? = er.readLine()
    while (line != null) {
        ret.append(line)
        line = ir.readLine()
    }
    while (line2 != null) {
        ret2.append(line2)
        line2 = er.readLine()
    }
    // Line breaks inside each stream are dropped; only one newline separates the stdout text from
    // the stderr text.
    return "$ret\n$ret2"
}

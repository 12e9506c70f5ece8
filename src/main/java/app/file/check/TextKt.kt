package app.file.check

/**
 * 字符串为 null 或空时返回 [f] 的结果，否则返回 [t] 的结果
 */
inline fun <T> String?.selectIfEmpty(
    f: () -> T,
    t: () -> T
): T {
    return if (this.isNullOrEmpty()) {
        f()
    } else {
        t()
    }
}

/**
 * An empty string does not match, since at least one ASCII digit is required; signs and decimal
 * points are rejected.
 */
fun String.isDigits(): Boolean = matches("[0-9]+".toRegex())

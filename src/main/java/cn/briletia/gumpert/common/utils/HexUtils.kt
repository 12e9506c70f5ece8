package cn.briletia.gumpert.common.utils

/**
 * Masking after the shift drops the sign extension: byte 0xA7 (-89) gives "a7".
 */
object HexUtils {
    private val DIGITS = "0123456789abcdef".toCharArray()

    /** Two lowercase hex digits a byte. */
    fun encodeHex(data: ByteArray): CharArray {
        val out = CharArray(data.size * 2)
        data.forEachIndexed { i, b ->
            out[2 * i] = DIGITS[(b.toInt() shr 4) and 0x0F]
            out[2 * i + 1] = DIGITS[b.toInt() and 0x0F]
        }
        return out
    }
}

/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the 16-byte digest as 32 lowercase hex
 * characters.
 */
package ad.net

import java.security.MessageDigest

object Md5Hasher {

    fun md5Hex(str: String): String {
        val messageDigest = MessageDigest.getInstance("MD5")
        val input: ByteArray = str.toByteArray()
        val bs = messageDigest.digest(input)

        println("result" + bs.size)
        val sb = StringBuilder()
        for (b in bs) {
            // Masking keeps negative bytes in 0..255; a byte of 10 yields "a", which is padded to
            // "0a".
            val hex = Integer.toHexString(b.toInt() and 0xFF)
            if (hex.length == 1) {
                sb.append("0")
                sb.append(hex)
            } else
                sb.append(hex)
        }
        return sb.toString()
    }
}

/*
 * Hashes a string with MD5 and returns the 16-byte digest as 32 lowercase hex characters.
 * RequestSigner uses it for both the secret and the signed string.
 */
package ads.api

import java.security.MessageDigest

internal object Md5Hasher {
    fun md5(str: String): String {
        val md = MessageDigest.getInstance("MD5")
        val result = md.digest(str.toByteArray())
        println("result${result.size}")
        return toHex(result)
    }

    private fun toHex(bytes: ByteArray): String {
        val sb = StringBuilder()
        for (b in bytes) {
            // Masking with 0xFF turns the signed byte into 0..255. For example, -1 gives "ff", and
            // 10 gives "a", which is padded to "0a".
            val s = Integer.toHexString(b.toInt() and 0xFF)
            if (s.length == 1) {
                sb.append("0").append(s)
            } else {
                sb.append(s)
            }
        }
        return sb.toString()
    }
}

/*
 * Hashes text, byte arrays or whole files with MD5 or SHA-1 and returns the digest hex-encoded by
 * HexUtils. Text is encoded as UTF-8 before hashing. Every method logs any exception under tag and
 * returns an empty string instead of throwing.
 */
package app.util2

import cn.briletia.gumpert.common.utils.HexUtils
import java.io.File
import java.io.FileInputStream
import java.nio.channels.FileChannel
import java.nio.charset.StandardCharsets
import java.security.MessageDigest

object CodecUtils {
    const val tag = "CodecUtils"

    const val charsetName = "UTF-8"

    /**
     * The same text always yields the same 16-byte MD5 digest, which is then converted to hex
     * characters.
     */
    fun md5Text(text: String): String {
        try {
            val messageDigest = MessageDigest.getInstance("MD5")
            val bytes = messageDigest.digest(text.toByteArray(StandardCharsets.UTF_8))
            return String(HexUtils.encodeHex(bytes))
        } catch (e: Exception) {
            Logger.errorWithThrowable(tag, "", e)
        }

        return ""
    }

    /**
     * SHA-1 yields a 20-byte digest, and the algorithm is requested by the name "SHA1".
     */
    fun sha1Text(text: String): String {
        try {
            val messageDigest = MessageDigest.getInstance("SHA1")
            val bytes = messageDigest.digest(text.toByteArray(StandardCharsets.UTF_8))
            return String(HexUtils.encodeHex(bytes))
        } catch (e: Exception) {
            Logger.errorWithThrowable(tag, "", e)
        }

        return ""
    }

    /**
     * Raw bytes are hashed as given, with no charset step, so md5Bytes(s.toByteArray(UTF_8))
     * returns the same result as md5Text(s).
     */
    fun md5Bytes(bytes: ByteArray?): String {
        try {
            val messageDigest = MessageDigest.getInstance("MD5")
            val md5sum = messageDigest.digest(bytes)
            return String(HexUtils.encodeHex(md5sum))
        } catch (e: Exception) {
            Logger.errorWithThrowable(tag, "", e)
        }

        return ""
    }

    fun sha1Bytes(bytes: ByteArray?): String {
        try {
            val messageDigest = MessageDigest.getInstance("SHA1")
            val sha1sum = messageDigest.digest(bytes)
            return String(HexUtils.encodeHex(sha1sum))
        } catch (e: Exception) {
            Logger.errorWithThrowable(tag, "", e)
        }

        return ""
    }

    /**
     * Maps the whole file read-only and feeds the buffer to the digest in one update; use closes
     * the stream both on return and on exceptions.
     */
    fun md5File(file: File): String {
        try {
            FileInputStream(file).use { fileStream ->
                val fileChannel = fileStream.channel
                // The mapped size is file.length() at this moment, and a missing file already
                // fails at FileInputStream and ends up in the catch.
                val mappedByteBuffer = fileChannel.map(FileChannel.MapMode.READ_ONLY, 0, file.length())
                val messageDigest = MessageDigest.getInstance("MD5")
                messageDigest.update(mappedByteBuffer)
                val encryptBytes = messageDigest.digest()
                return String(HexUtils.encodeHex(encryptBytes))
            }
        } catch (e: Exception) {
            Logger.errorWithThrowable(tag, "", e)
        }

        return ""
    }
}

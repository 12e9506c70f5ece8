/*
 * Computes MD5 or SHA-1 digests of strings, byte arrays and whole files with
 * java.security.MessageDigest, and renders each digest through HexUtils.encodeHex. Strings are
 * hashed as UTF-8 bytes, so the same text hashes the same whatever the platform charset. Every
 * method swallows failures: the exception goes to LogUtils.errorWithThrowable, which writes only
 * while logging is enabled, and the empty string is returned in place of a digest.
 */
package app.file

import cn.briletia.gumpert.common.utils.HexUtils
import java.io.File
import java.io.FileInputStream
import java.nio.channels.FileChannel
import java.nio.charset.StandardCharsets
import java.security.MessageDigest

object DigestUtils {
    private const val TAG = "CodecUtils"
    private const val ENCODING = "UTF-8"
    /**
     * An empty content string still yields the MD5 of zero bytes, so an empty result means an
     * exception was caught.
     */
    fun md5(content: String): String {
        var result: String = ""
        try {
            val digest = MessageDigest.getInstance("MD5")
            val sourceBytes: ByteArray = content.toByteArray(StandardCharsets.UTF_8)
            val dataBytes = digest.digest(sourceBytes)
            val bytes = HexUtils.encodeHex(dataBytes)
            result = String(bytes)
        } catch (ex: Exception) {
            LogUtils.errorWithThrowable(TAG, result, ex)
        }
        return result
    }

    fun sha1(content: String): String {
        var result: String? = ""
        try {
            // The algorithm is requested under the name "SHA1"; if no provider accepts it, the
            // exception lands in the catch and the empty string is returned.
            val digest = MessageDigest.getInstance("SHA1")
            val sourceBytes: ByteArray = content.toByteArray(StandardCharsets.UTF_8)

            val dataBytes = digest.digest(sourceBytes)
            val bytes = HexUtils.encodeHex(dataBytes)
            result = String(bytes)
        } catch (ex: Exception) {
            LogUtils.errorWithThrowable(TAG, result!!, ex)
        }
        return result!!
    }

    /**
     * A null array makes digest throw when it reads the array, so null input returns the empty
     * string rather than raising an exception.
     */
    fun md5OfBytes(data: ByteArray?): String {
        var result: String? = ""
        try {
            val digest = MessageDigest.getInstance("MD5")
            val dataBytes = digest.digest(data)
            val bytes = HexUtils.encodeHex(dataBytes)
            result = String(bytes)
        } catch (ex: Exception) {
            LogUtils.errorWithThrowable(TAG, result!!, ex)
        }
        return result!!
    }

    fun sha1OfBytes(data: ByteArray?): String {
        var result: String? = ""
        try {
            val digest = MessageDigest.getInstance("SHA1")
            val dataBytes = digest.digest(data)
            val bytes = HexUtils.encodeHex(dataBytes)
            result = String(bytes)
        } catch (ex: Exception) {
            LogUtils.errorWithThrowable(TAG, result!!, ex)
        }
        return result!!
    }

    /**
     * Maps the whole file read-only instead of reading it in chunks, and use closes the stream and
     * its channel even when hashing fails. A missing file, or one larger than a single mapping
     * allows, throws into the catch and returns the empty string.
     */
    fun md5OfFile(file: File): String {
        var result: String? = ""
        try {
            FileInputStream(file).use { stream ->
                val inputChannel = stream.channel
                val byteBuffer = inputChannel
                    .map(FileChannel.MapMode.READ_ONLY, 0L, file.length())
                val messageDigest = MessageDigest.getInstance("MD5")
                messageDigest.update(byteBuffer)
                val dataBytes = messageDigest.digest()
                val bytes = HexUtils.encodeHex(dataBytes)
                result = String(bytes)
            }
        } catch (ex: Exception) {
            LogUtils.errorWithThrowable(TAG, result!!, ex)
        }
        return result!!
    }

}

/*
 * Converts between strings and gzip-compressed byte arrays entirely in memory, and checks whether
 * a byte array starts with the gzip header. Both conversions catch IOException and log it through
 * LogUtils instead of throwing, so on failure compress returns a partial or empty array and
 * decompress returns null.
 */
package app.util2

import app.file.LogUtils
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

/**
 * Gzip 压缩工具类
 */
object GzipUtils {

    private const val DEFAULT_CHARSET = "UTF-8"

    /**
     * 使用gzip进行数据压缩, 默认用utf8编码.
     */
    fun compress(primStr: String): ByteArray {
        val out = ByteArrayOutputStream()
        var gzip: GZIPOutputStream? = null
        try {
            gzip = GZIPOutputStream(out)
            // close() must run before out is read, because it finishes the deflate data and writes
            // the gzip trailer; without it the returned bytes would be a truncated stream.
            gzip.write(primStr.toByteArray())
            gzip.close()
        } catch (e: IOException) {
            LogUtils.error("gzip compress error.", e.toString())
        }
        return out.toByteArray()
    }

    /**
     * 使用gzip进行数据解压缩, 默认用utf8编码.
     */
    @JvmOverloads
    fun decompress(compressedStr: ByteArray?, charset: String? = DEFAULT_CHARSET): String? {
        // Null or empty input returns null and logs nothing.
        if (compressedStr == null || compressedStr.isEmpty()) {
            return null
        }
        var decompressed: String? = null
        val out = ByteArrayOutputStream()
        val `in` = ByteArrayInputStream(compressedStr)
        var ginzip: GZIPInputStream? = null
        try {
            ginzip = GZIPInputStream(`in`)
            val buffer = ByteArray(256)
            var offset = 0
            while (ginzip.read(buffer).also { offset = it } >= 0) {
                out.write(buffer, 0, offset)
            }
            // An unsupported charset name also lands in the IOException branch, so the result
            // stays null.
            decompressed = out.toString(charset)
        } catch (e: IOException) {
            LogUtils.error("gzip compress error.", e.toString())
        } finally {
            try {
                `in`.close()
                out.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
        return decompressed
    }

    /**
     * Checks the first two bytes for the gzip header 0x1f 0x8b.
     */
    fun isGzip(data: ByteArray): Boolean {
        // Needs at least two bytes. For example, 0x1F and 0x8B give 0x1F00 or 0x8B = 0x1F8B, which
        // matches. Only the second byte is masked, so a negative first byte sign-extends.
        return data[0].toInt() shl 8 or (data[1].toInt() and 0xFF) == 0x1F8B
    }
}

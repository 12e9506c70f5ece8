/*
 * Groups Android helpers for TextView boldness, password and mobile-number checks, image encoding
 * and the app's signing fingerprint. The image chain runs encodeBitmapToBase64, then downsample,
 * then compressToPng: the bitmap is written as PNG, decoded again at a reduced sample size, and
 * finally written as JPEG and Base64-encoded. buildImagePath joins a file's modification time with
 * a name from generateFileName, which hashes the original name together with the clock and a
 * random UUID through DigestUtils.md5.
 */
package app.file

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.format.Time
import android.util.Base64
import android.widget.TextView
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale
import java.util.UUID
import java.util.regex.Pattern

object ImageUtils {
    /**
     * 加粗
     *
     * @param textViews
     */
    fun setBold(vararg textViews: TextView?) {
        // Sets fake bold on each view's existing paint, so it works with any typeface; null
        // entries are skipped.
        textViews.forEach { it?.paint?.isFakeBoldText = true }
    }

    /**
     * 不加粗
     *
     * @param textViews
     */
    fun clearBold(vararg textViews: TextView?) {
        textViews.forEach { it?.paint?.isFakeBoldText = false }
    }

    /**判断password
     * @param password
     * @return
     */
    fun isValidPassword(password: String): Boolean {
        var isDigit = false //定义一个boolean值，用来表示是否包含数字
        var isLetter = false //定义一个boolean值，用来表示是否包含字母
        for (i in password.indices) { //循环遍历字符串
            val char = password[i]
            if (char.isDigit()) { //用char包装类中的判断数字的方法判断每一个字符
                isDigit = true
            } else if (char.isLetter()) { //用char包装类中的判断字母的方法判断每一个字符
                isLetter = true
            }
        }

        // Both flags must be set, and the whole string must be 6 to 18 ASCII letters or digits.
        // "abc123" passes, "abcdef" fails for lacking a digit, and "abc_12" fails the pattern.
        // Non-ASCII letters can set isLetter but are still rejected by the regex.
        return isDigit && isLetter && "^[a-zA-Z0-9]{6,18}$".toRegex().matches(password)
    }

    /**判断mobile
     * @param mobile
     * @return
     */
    fun isMobileNumber(mobile: String): Boolean {
        val pattern = "^(1[3456789])[0-9]{9}"
        val matcher = Pattern.compile(pattern).matcher(mobile)
        // Accepts exactly 11 digits: a 1, then a digit from 3 to 9, then nine more digits. A
        // number starting with "12" or with a leading "+" is rejected.
        return mobile.length == 11 && matcher.matches()
    }

    /**
     * 根据时间生成文件名称
     *
     * @param file 上传文件
     * @return
     */
    private fun generateFileName(file: File?): String? {
        if (file == null) {
            return null
        }
        val originName = file.name
        // Splits at the first dot, so "a.tar.gz" gets prefix "a" and extension "tar.gz".
        val ext_index = originName.indexOf(".")
        var ext = ""
        var prefix = ""
        if (ext_index >= 0) {
            ext = originName.substring(ext_index + 1)
            prefix = originName.substring(0, ext_index)
        } else {
            prefix = originName
        }
        prefix += System.currentTimeMillis()
        val newName: String
        prefix += UUID.randomUUID()
        // Because the clock and a random UUID are hashed with the name, the result differs on
        // every call even for the same file; only the extension survives from the original name.
        prefix = DigestUtils.md5(prefix)
        newName = if (ext_index >= 0) "$prefix.$ext" else prefix

        return newName
    }

    /**
     * bitmap转为Base64
     */
    fun encodeBitmapToBase64(src: Bitmap): String? {
        var bitmap = src
        bitmap = downsample(bitmap, true)?:return null
        var baos: ByteArrayOutputStream? = null
        return try {
            baos = ByteArrayOutputStream()
            // ByteArrayOutputStream.close has no effect, so toByteArray after the close still
            // returns every byte written; the finally block closing it again is likewise harmless.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
            baos.flush()
            baos.close()
            val bitmapBytes: ByteArray? = baos.toByteArray()
            Base64.encodeToString(bitmapBytes, Base64.DEFAULT)
        } catch (e: IOException) {
            e.printStackTrace()
            null
        } finally {
            try {
                if (baos != null) {
                    baos.flush()
                    baos.close()
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }
    /**
     * 压缩Bitmap
     */
    fun compressToPng(bitmap:Bitmap?): ByteArray? {
        var r:ByteArray? = null
        if (bitmap != null) {
            val struct = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, struct)
            val buffer = struct.toByteArray()
            try {
                struct.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            r = buffer
        }
        return r
    }
    /**
     * 根据文件修改时间生成图片路径
     *
     * @param file
     */
    fun buildImagePath(file:File): String {
        val modified = file.lastModified()
        val fileName = generateFileName(file)!!
        // Fields are read in the fixed GMT+8 zone. Month is zero-based and no field is
        // zero-padded, so January appears as 0 and minute 7 as 7.
        val time = Time("GMT+8")
        time.set(modified)
        return "/image" + "/" + time.year + "/" + time.month + "/" + time.monthDay + "/" + time.hour + "/" + time.minute + "/" + fileName
    }


    /**
     * 图片缩减
     *
     * @param bitmap
     * @return
     */
    fun downsample(bitmap:Bitmap?, needDownsample:Boolean): Bitmap? {
        val NEED_MAX_SIZE = 100
        var image: Bitmap? = bitmap

        if (needDownsample) {

            val opts = BitmapFactory.Options()
            opts.inJustDecodeBounds = true
            val w = bitmap?.width ?: 0
            val h = bitmap?.height ?: 0

            val bit = if (w > h) w.toFloat() else h.toFloat()
            // The sample size is the longer side divided by 100, truncated. A 1920x1080 bitmap
            // gives 19, which the decoder rounds down to 16, leaving a long side of 120; 80x60
            // gives 0, which becomes 1.
            var inSample = (bit / NEED_MAX_SIZE).toInt()
            if (inSample > 0) {
                opts.inSampleSize = inSample
            } else {
                opts.inSampleSize = 1
            }

            opts.inJustDecodeBounds = false

            // The bitmap must be non-null on this path, because data!! throws when compressToPng
            // returns null. With needDownsample false, the input is returned as is.
            val data = compressToPng(bitmap)
            image = BitmapFactory.decodeByteArray(data, 0, data!!.size, opts)
        }
        return image
    }

    /**
     * 获取应用签名的SHA1指纹，格式为以冒号分隔的大写十六进制
     */
    fun getAppSignatureSha1(context: Context): String? {
        try {
            val packageManager = context.packageManager
            // GET_SIGNATURES is needed for packageInfo.signatures to be filled.
            val packageInfo = packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
            val signatureBytes = packageInfo.signatures.get(0).toByteArray()
            val messageDigest = MessageDigest.getInstance("SHA1")
            val digestBytes = messageDigest.digest(signatureBytes)
            val hexString = StringBuffer()
            // Each byte is masked to 0..255, written as two uppercase hex digits and followed by a
            // colon: -1 becomes "FF:" and 10 becomes "0A:". Removing the final colon leaves 59
            // characters for 20 digest bytes.
            for (b in digestBytes) {
                var hex = Integer.toHexString(b.toInt() and 255)
                hex = hex.uppercase(Locale.US)
                if (hex.length == 1) {
                    hexString.append("0")
                }

                hexString.append(hex).append(":")
            }

            var fingerprint = hexString.toString()
            fingerprint = fingerprint.substring(0, fingerprint.length - 1)
            return fingerprint
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }

        return null
    }
}

package app.file.check

import cn.briletia.gumpert.common.utils.ext.Hash
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

/**
 * 计算 MD5 hash，返回 [ByteArray]
 */
fun ByteArray.md5Bytes(): ByteArray = digest(this, Hash.MD5)

/**
 * 计算 MD5 hash，返回 [String]
 */
fun ByteArray.md5Hex(): String = digest(this, Hash.MD5).toHex()

/**
 * 计算字符串的 MD5 hash，返回 [String]
 *
 * @param charset 如果计算的是一个字符串，需要指定对应的字符集。默认为 UTF-8
 */
@Suppress("NAME_SHADOWING")
fun String.md5String(charset: Charset = Charset.forName("utf-8")): String {
    return toByteArray(charset).md5Hex()
}

// region SHA-1

/**
 * 计算 SHA-1 hash，返回 [ByteArray]
 */
fun ByteArray.sha1Bytes(): ByteArray = digest(this, Hash.SHA1)

/**
 * 计算 SHA-1 hash，返回 [String]
 */
fun ByteArray.sha1Hex(): String = digest(this, Hash.SHA1).toHex()

/**
 * 计算字符串的 SHA-1 hash，返回 [String]
 *
 * @param charset 如果计算的是一个字符串，需要指定对应的字符集。默认为 UTF-8
 */
@Suppress("NAME_SHADOWING")
fun String.sha1String(charset: Charset = Charset.forName("utf-8")): String {
    return toByteArray(charset).sha1Hex()
}

// endregion

// region SHA-224

/**
 * 计算 SHA-224 hash，返回 [ByteArray]
 */
fun ByteArray.sha224Bytes(): ByteArray = digest(this, Hash.SHA224)

/**
 * 计算 SHA-224 hash，返回 [String]
 */
fun ByteArray.sha224Hex(): String = digest(this, Hash.SHA224).toHex()

/**
 * 计算字符串的 SHA-224 hash，返回 [String]
 *
 * @param charset 如果计算的是一个字符串，需要指定对应的字符集。默认为 UTF-8
 */
@Suppress("NAME_SHADOWING")
fun String.sha224String(charset: Charset = Charset.forName("utf-8")): String {
    return toByteArray(charset).sha224Hex()
}

// endregion

// region SHA-256

/**
 * 计算 SHA-256 hash，返回 [ByteArray]
 */
fun ByteArray.sha256Bytes(): ByteArray = digest(this, Hash.SHA256)

/**
 * 计算 SHA-256 hash，返回 [String]
 */
fun ByteArray.sha256Hex(): String = digest(this, Hash.SHA256).toHex()

/**
 * 计算字符串的 SHA-256 hash，返回 [String]
 *
 * @param charset 如果计算的是一个字符串，需要指定对应的字符集。默认为 UTF-8
 */
@Suppress("NAME_SHADOWING")
fun String.sha256String(charset: Charset = Charset.forName("utf-8")): String {
    return toByteArray(charset).sha256Hex()
}

// endregion

// region SHA-384

/**
 * 计算 SHA-384 hash，返回 [ByteArray]
 */
fun ByteArray.sha384Bytes(): ByteArray = digest(this, Hash.SHA384)

/**
 * 计算 SHA-384 hash，返回 [String]
 */
fun ByteArray.sha384Hex(): String = digest(this, Hash.SHA384).toHex()

/**
 * 计算字符串的 SHA-384 hash，返回 [String]
 *
 * @param charset 如果计算的是一个字符串，需要指定对应的字符集。默认为 UTF-8
 */
@Suppress("NAME_SHADOWING")
fun String.sha384String(charset: Charset = Charset.forName("utf-8")): String {
    return toByteArray(charset).sha384Hex()
}

// endregion

// region SHA-512

/**
 * 计算 SHA-512 hash，返回 [ByteArray]
 */
fun ByteArray.sha512Bytes(): ByteArray = digest(this, Hash.SHA512)

/**
 * 计算 SHA-512 hash，返回 [String]
 */
fun ByteArray.sha512Hex(): String = digest(this, Hash.SHA512).toHex()

/**
 * 计算字符串的 SHA-512 hash，返回 [String]
 *
 * @param charset 如果计算的是一个字符串，需要指定对应的字符集。默认为 UTF-8
 */
@Suppress("NAME_SHADOWING")
fun String.sha512String(charset: Charset = Charset.forName("utf-8")): String {
    return toByteArray(charset).sha512Hex()
}

// endregion

private fun digest(input: ByteArray, algorithm: Hash): ByteArray {
    // MessageDigest is looked up by the enum constant's name, so each Hash constant's name must be
    // a JCA algorithm name; otherwise NoSuchAlgorithmException propagates to the caller.
    return MessageDigest.getInstance(algorithm.name).digest(input)
}

/**
 * Gives the hex form of a hash for any Hash constant, in the same format the fixed-algorithm
 * helpers return.
 */
fun ByteArray.digestHex(algorithm: Hash): String {
    return digest(this, algorithm).toHex()
}

@Suppress("NAME_SHADOWING")
fun String.digestString(algorithm: Hash, charset: Charset = Charset.forName("utf-8")): String {
    // The same text in two charsets gives different bytes and so different hashes; both sides of a
    // comparison must use one charset.
    return toByteArray(charset).digestHex(algorithm)
}

/**
 * 获取文件的 Hash 值，默认为 SHA1
 *
 * @param algorithm hash 算法，默认为 SHA1
 *
 * @return 目标文件的 Hash 字符串
 */
fun File.fileDigestHex(algorithm: Hash = Hash.SHA1): String {
    // A missing path or a directory yields an empty string rather than an exception, so callers
    // cannot tell this apart from a read failure.
    if (!exists() || !isFile) return ""
    val buffer = ByteArray(1024)
    var len: Int
    try {
        val digest = MessageDigest.getInstance(algorithm.name)
        val fis = FileInputStream(this)
        while (true) {
            // Reading in 1 KB chunks keeps memory flat for large files; a 3000-byte file takes
            // three reads (1024, 1024, 952) and then -1.
            len = fis.read(buffer, 0, 1024)
            if (len == -1) break
            digest.update(buffer, 0, len)
        }
        // The stream is closed only on the success path, so an IOException during reading leaves
        // it open until it is collected.
        fis.close()
        val bytes = digest.digest()
        return bytes.toHex()
    } catch (e: NoSuchAlgorithmException) {
        e.printStackTrace()
    } catch (e: FileNotFoundException) {
        e.printStackTrace()
    } catch (e: IOException) {
        e.printStackTrace()
    }

    // Every caught failure falls through to here, so an empty string means no hash was computed.
    return ""
}

/*
 * File helpers for sizing, listing, copying and reading. Folder size and recursive listing walk
 * subdirectories by recursion. copyFolder recreates the directory tree and hands each file to
 * copyFile, which streams it through NIO channels and can report whole-number percentages to an
 * optional callback. Reading runs readFileAsString, then readStreamAsString, then readBytes;
 * readBytes collects the whole stream into memory in BUFFER_SIZE chunks, and the result is decoded
 * as UTF-8.
 */
package ad.log

import android.os.Build
import app.file.check.FolderCheck
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.nio.ByteBuffer
import java.nio.charset.StandardCharsets
import java.text.DecimalFormat

/**
 * Chunk size used by readBytes, both for its read buffer and as the starting capacity of its
 * output stream.
 */
const val BUFFER_SIZE = 8192

/**
 * 获取目录文件大小
 *
 * @param file [File] 目标目录
 * @return [Long] 目录下所有文件大小之和
 */
fun getFolderSize(file: File): Long {
    // Regular files add their length and every other entry is recursed into, so the total counts
    // only file contents.
    return file.listFiles().fold(0L) { size, subFile ->
        if (subFile.isFile) size + subFile.length() else size + getFolderSize(subFile)
    }
}

/**
 * 读取文件
 *
 * @return [String] 文件数据，文件为空或不存在时返回空字符串
 */
fun File?.readFileAsString(): String {
    var content = ""
    if (this != null) {
        try {
            // If opening the file throws FileNotFoundException, content stays empty; a failed read
            // also comes back as an empty string through readStreamAsString.
            content = readStreamAsString(FileInputStream(this))
        } catch (e: FileNotFoundException) {
            // 文件不存在时返回空字符串
        }
    }
    return content
}

/**
 * 格式化文件大小
 *
 * @param bytes          文件大小
 * @param magnitudeBase 单位基准，1024 或 1000
 * @return [String] 如1 KB
 */
fun formatSize(bytes: Long, magnitudeBase: Int = 1000): String {
    val decimalFormat = DecimalFormat("####.00")

    return when {
        // Negative sizes collapse to "0 B".
        bytes < 0 -> "0 B"
        bytes < magnitudeBase -> "$bytes B"
        // Example: 1536 bytes with base 1024 gives "1.50 KB"; with the default base 1000 it gives
        // "1.54 KB".
        bytes < magnitudeBase * magnitudeBase -> "${decimalFormat.format(bytes.toDouble() / magnitudeBase)} KB"
        bytes < magnitudeBase * magnitudeBase * magnitudeBase -> "${decimalFormat.format(bytes / magnitudeBase.toDouble() / magnitudeBase)} MB"
        else -> "${decimalFormat.format(bytes / magnitudeBase.toDouble() / magnitudeBase / magnitudeBase)} GB"
    }
}

/**
 * 从源目录复制文件到目标目录
 *
 * @param sourceFolder 文件源目录
 * @param destFolder   目标目录
 * @param overwrite    如果已存在文件是否覆盖
 * @param callback     复制回调
 */
@Throws(IOException::class)
fun copyFolder(sourceFolder: File, destFolder: File, overwrite: Boolean, callback: ((source: File, percent: Int) -> Unit)? = null) {
    // A missing source, or a destination that cannot be created, ends the call silently with
    // nothing copied.
    if (!sourceFolder.exists()) {
        return
    }

    if (!destFolder.exists() && !destFolder.mkdirs()) {
        return
    }

    sourceFolder.listFiles().forEach { file ->
        if (file.isDirectory) {
            // Subfolders recurse with the same overwrite flag and callback, so the callback gets
            // percentages for each file, not for the whole tree.
            copyFolder(file, File("${destFolder.path}${File.separator}${file.name}"), overwrite, callback)
        } else {
            val target = File(destFolder, file.name)
            copyFile(file, target, overwrite, callback)
        }
    }
}


/**
 * 列出目录下所有文件
 *
 * @param folder 文件目录
 * @return [Array] 目录文件列表
 */
fun listFilesRecursive(folder: File): Array<File> {
    var files = emptyArray<File>()
    // A folder that fails FolderCheck.check yields an empty array.
    if (!FolderCheck.check(folder)) {
        return files
    }
    folder.listFiles().forEach { file ->
        if (file.isFile) {
            // Each plus builds a new array, so files keep listing order and a subfolder's contents
            // are spliced in where that subfolder was listed.
            files = files.plus(file)
        } else {
            files = files.plus(listFilesRecursive(file))
        }
    }
    return files
}

/**
 * 从源文件复制到目标文件
 *
 * @param sourceFile 源文件
 * @param destFile   目标文件
 * @param overwrite  是否覆盖文件如果已存在
 * @param callback   复制进度回调
 */
@Throws(IOException::class)
fun copyFile(sourceFile: File, destFile: File, overwrite: Boolean, callback: ((File, Int) -> Unit)? = null) {
    if (!sourceFile.exists()) {
        return
    }
    // An existing target is left alone unless overwrite is set, and the copy is also abandoned if
    // deleting the target fails.
    if (destFile.exists()) {
        if (overwrite) {
            if (!destFile.delete()) {
                return
            }
        } else {
            return
        }
    }
    // 检查此目录对应的文件（或子目录）是否存在，如果不存在
    if (!destFile.exists()) {
        destFile.createNewFile()
    }

    val source = FileInputStream(sourceFile)
    val target = FileOutputStream(destFile)
    val sourceInChannel = source.channel
    val targetOutChannel = target.channel
    val length = sourceFile.length()
    var rSize: Int
    // The copy moves in 1024-byte blocks, whatever BUFFER_SIZE is.
    val byteBuffer = ByteBuffer.allocate(1024)
    var copiedBytes = 0f
    // Starting at -1 means the first computed percent always differs, so the first block always
    // fires the callback.
    var nowPercent = -1
    while (true) {
        byteBuffer.clear()
        rSize = sourceInChannel.read(byteBuffer)
        if (rSize == -1) {
            break
        }
        // Setting the limit to the position and the position back to 0 turns the filled buffer
        // around so the write sends exactly the bytes just read.
        byteBuffer.limit(byteBuffer.position())
        byteBuffer.position(0)
        targetOutChannel.write(byteBuffer)
        copiedBytes += rSize
        if (callback == null) {
            continue
        }
        // Example: a 4096-byte file reports 25, 50, 75 and 100. The callback fires only when the
        // whole-number percent changes, and an empty file never reaches this line.
        val percent = (copiedBytes / length * 100).toInt()
        if (nowPercent != percent) {
            callback(sourceFile, percent)
            nowPercent = percent
        }
    }
    source.close()
    target.close()
}

/**
 * 从流中读取文件
 *
 * @param inputStream [InputStream]
 * @return [String] 文件字符串
 */
fun readStreamAsString(inputStream: InputStream): String {
    // A null from readBytes becomes an empty string; otherwise the bytes are decoded as UTF-8.
    return readBytes(inputStream)?.let {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            TODO("VERSION.SDK_INT < KITKAT")
        } else {
            String(it, StandardCharsets.UTF_8)
        }
    } ?: ""

}

/**
 * 读取文件字节流数据
 *
 * @param inputStream [InputStream]
 * @return [ByteArray] 读取失败时返回null
 */
fun readBytes(inputStream: InputStream): ByteArray? {
    val buffer = ByteArray(BUFFER_SIZE)
    val outPutStream = ByteArrayOutputStream(BUFFER_SIZE)
    try {

        while (true) {
            val readLength = inputStream.read(buffer, 0, BUFFER_SIZE)
            // Reading stops at the first call that returns 0 or -1.
            if (readLength <= 0) {
                break
            }
            outPutStream.write(buffer, 0, readLength)
        }
    } catch (e: Exception) {
        // Any exception discards the data read so far and returns null.
        return null
    }
    return outPutStream.toByteArray()
}

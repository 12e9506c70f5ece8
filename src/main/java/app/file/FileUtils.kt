package app.file

import app.file.check.FolderCheck
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.nio.ByteBuffer
import java.nio.channels.FileChannel
import java.nio.charset.StandardCharsets
import java.text.DecimalFormat

const val BUFFER_SIZE = 8192

/**
 * 获取文件大小的文本描述
 * @param size 文件大小 字节
 * @param unit 换算单位 默认：1000 也可以按照系统的换算单位：1024
 */
fun formatFileSize(size: Long, unit : Int = 1000): String {
    // The "####.00" pattern keeps two decimals and drops a leading zero, so 0.5 formats as ".50".
    val format = DecimalFormat("####.00")

    // Thresholds are computed in Int, so unit * unit * unit overflows when unit is above 1290 and
    // the GB branch then misbehaves.
    return if (size < 0) "0 B" // - 小于零默认是0 B
    else if (size < unit) "$size B" // - 小于1000
    else if (size < unit * unit) "${format.format(size.toDouble() / unit)} KB" // - 小于1000 * 1000
    else if (size < unit * unit * unit) "${format.format(size / unit.toDouble() / unit)} MB" // - 小于1000 * 1000 * 1000
    else "${format.format(size / unit.toDouble() / unit / unit)} GB"
}

/**
 * 获取文件夹大小
 */
fun getFolderSize(file: File): Long {
    var size = 0L
    // listFiles() returns null for a non-directory or an unreadable folder, which counts as 0.
    val fileArray = file.listFiles() ?: return size
    for (subFile in fileArray) {
        size += if (subFile.isFile) {
            subFile.length()
        } else {
            getFolderSize(subFile)
        }
    }
    return size
}
/**
 * 复制文件夹
 * @param sourceFolder 源文件夹
 * @param destFolder 目标文件夹
 * @param overwrite 是否覆盖 true: 覆盖, 文件已存在 先删后创建, false:  文件存在，则不创建文件
 * @param onProgress 复制进度
 */
@Throws(IOException::class)
fun copyFolder(
    sourceFolder: File,
    destFolder: File,
    overwrite: Boolean,
    onProgress: ((source: File, percent: Int) -> Unit)? = null
) {
    // 如果文件夹不存在，跳过
    if (!sourceFolder.exists()) return
    // 如果文件夹不存在，则创建
    if (!destFolder.exists() && !destFolder.mkdirs()) return

    val files = sourceFolder.listFiles() ?: return
    for (file in files) {
        if (file.isDirectory) {
            copyFolder(
                file,
                File(destFolder.path + File.separator + file.name),
                overwrite,
                onProgress
            )
        } else {
            copyFile(file, File(destFolder, file.name), overwrite, onProgress)
        }
    }
}

fun getAllFiles(folder: File): Array<File> {// 获取文件夹下的所有文件
    var resultFile = emptyArray<File>()
    if (!FolderCheck.check(folder)) return resultFile
    for (file in folder.listFiles()) {
        if (file.isFile) {
            resultFile += file
        } else {
            resultFile += getAllFiles(file)
        }
    }
    return resultFile
}

/**
 * 复制文件
 * @param sourceFile 源文件
 * @param destFile 目标文件
 * @param overwrite 是否覆盖 true: 覆盖, 文件已存在 先删后创建, false:  文件存在，则不创建文件
 * @param onProgress 复制进度
 */
@Throws(IOException::class)
fun copyFile(sourceFile: File, destFile: File, overwrite: Boolean, onProgress: ((source: File, percent: Int) -> Unit)? = null) {
    // 如果源文件不存在，提前返回
    if (!sourceFile.exists()) return
    // 如果目标文件存在，则删除文件
    if (destFile.exists() && !(overwrite && destFile.delete())) return
    // 文件不存在，则创建
    if (!destFile.exists()) {
        destFile.createNewFile()
    }
    val inputStream = FileInputStream(sourceFile)
    val outputStream = FileOutputStream(destFile)
    val src: FileChannel = inputStream.channel
    val dst: FileChannel = outputStream.channel
    var size = 0f // 已复制大小
    val fileSize = sourceFile.length() // 文件总大小
    val byteBuffer = ByteBuffer.allocate(1024)

    var percent = -1
    while (true) {
        byteBuffer.clear()
        val readSize = src.read(byteBuffer)//读取实际字节数
        if (readSize == -1) {//读取完毕
            break
        }
        // The read leaves position at the end of the new bytes; limit and position are reset so
        // write() sends only those bytes.
        byteBuffer.limit(byteBuffer.position())
        byteBuffer.position(0)
        dst.write(byteBuffer)
        size += readSize

        // The ratio is a float, so a 0-byte source gives NaN and toInt() yields 0; the callback
        // fires only when the whole percent changes, so it runs at most about 101 times.
        if (onProgress != null && percent != (size / fileSize * 100).toInt()) {
            percent = (size / fileSize * 100).toInt()
            onProgress.invoke(sourceFile, percent)// 0 ~ 100
        }
    }
    inputStream.close()
    outputStream.close()
}

/**
 * 获取文件内容
 * @param file 文件
 */
fun readFile(file: File?): String {
    return try {
        // A null file or one that cannot be opened gives an empty string; other I/O errors reach
        // the caller.
        file?.inputStream()?.use { it.streamToString() } ?: ""
    } catch (e: FileNotFoundException) {
        ""
    }
}

/**
 * 将 inputStream 按 UTF-8 转字符串
 */
fun InputStream.streamToString(): String {
    return streamToBytes()?.toString(StandardCharsets.UTF_8) ?: ""
}

/**
 * 将 inputStream 转字节数组
 * @return null 时，转换有误
 */
fun InputStream.streamToBytes(): ByteArray? {
    val buffer = ByteArray(BUFFER_SIZE)
    // 使用 ByteArrayOutputStream 优化字字节转换到字符串的过程
    val byteArrayOutputStream = ByteArrayOutputStream(BUFFER_SIZE)
    return try {
        while (true) {
            val length = read(buffer, 0, buffer.size)
            // A zero-length read also ends the loop, not only -1 at end of stream.
            if (length <= 0) break
            byteArrayOutputStream.write(buffer, 0, length)
        }
        byteArrayOutputStream.toByteArray()
    } catch (e: Exception) {
        null
    }
}

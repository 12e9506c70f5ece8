package app.file.check

import cn.briletia.gumpert.common.utils.HexUtils
import java.io.File

object FolderCheck {
    /** True for a folder that exists and can be listed. */
    fun check(folder: File?): Boolean = folder != null && folder.isDirectory && folder.canRead()
}

/**
 * Two hex characters per byte, so a 16-byte array gives 32 characters.
 */
fun ByteArray.toHex(): String = String(HexUtils.encodeHex(this))

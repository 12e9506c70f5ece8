package cn.briletia.core.nebulae.util.download

import androidx.core.content.FileProvider

/**
 * The provider of the <package>.NebulaeProvider authority, through which DownloadApkUtil hands a
 * downloaded APK to the installer (a class of its own, as a manifest names each provider once).
 */
class NebulaeFileProvider : FileProvider()

/*
 * Downloads an APK over HTTP into the app's external downloads folder, shows progress in a custom
 * notification, and then hands the file to the system installer when the user taps that
 * notification. downApk is the entry point; on Android O and later it first checks the
 * unknown-sources install permission. downloadAPK runs the transfer on an IO coroutine and
 * switches to Main for every notification change and for onDownloaded. The object's fields (job,
 * last file path, callback, notification views) are shared state that links the download to
 * DownloadApkBroadcastReceiver. That receiver starts the install intent and registers a receiver
 * that reports the install back through the same callback.
 */
package cn.briletia.core.nebulae.util.download

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.widget.RemoteViews

import androidx.annotation.RequiresApi
import androidx.core.content.FileProvider

import app.util.DownloadApiService
import app.util.NotificationHelper
import app.util2.Logger
import ad.log.AppCoroutineScope

import cn.briletia.core.R
import cn.briletia.core.manager.NebulaeManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream

/**
 * download apk and call install after downloaded
 */
object DownloadApkUtil {

    /**
     * Built by sendNotify and reused by updateNotify and finishNotify, so those two must only run
     * after sendNotify for the current download.
     */
    private var mNotifyViews: RemoteViews? = null
    /**
     * Kept so that a new download or a "notification_cancelled" broadcast can cancel the transfer
     * that is running.
     */
    private var mJob: Job? = null

    /**
     * Each download overwrites this with a new path. The click branch installs from it and the
     * cancel branch deletes it, so only the latest file can be reached.
     */
    private var mLastFilePath = ""
    /**
     * Replaced on every download and read by both receivers, so callbacks always go to the most
     * recent caller.
     */
    private var mCurrentCallBack: DownloadCallBack? = null

    /**
     * Swaps the progress bar for the finish text and attaches an immutable broadcast PendingIntent
     * with action "notification_clicked". The int extra is the id that
     * DownloadApkBroadcastReceiver cancels through NotificationManager.
     */
    private fun finishNotify() {
        val clickIntent = Intent(NebulaeManager.context, DownloadApkBroadcastReceiver::class.java)
        clickIntent.action = "notification_clicked"
        clickIntent.putExtra(DownloadApkBroadcastReceiver.EXTRA_DOWNLOAD_APK, 1999)
        val clickPendingIntent = PendingIntent.getBroadcast(NebulaeManager.context, 0, clickIntent, PendingIntent.FLAG_IMMUTABLE)
        mNotifyViews!!.setTextViewText(R.id.tv_custom_notify_finish, "下载完成，请点击进行安装")
        mNotifyViews!!.setViewVisibility(R.id.pb_custom_notify, View.GONE)
        mNotifyViews!!.setViewVisibility(R.id.tv_custom_notify_finish, View.VISIBLE)
        NotificationHelper.showNotification(NebulaeManager.context, "", "", mNotifyViews, "chat", clickPendingIntent)
    }

    /**
     * The "package" data scheme is required because package add and replace broadcasts carry a
     * package: URI. A filter without a scheme would not match them.
     */
    private fun registerInstallAppBroadcastReceiver() {
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_PACKAGE_ADDED)
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED)
        filter.addDataScheme("package")
        NebulaeManager.context.registerReceiver(mInstallAppBroadcastReceiver, filter)
    }

    private fun cancelNotify() {
        NotificationHelper.cancelDefaultNotification(NebulaeManager.context)
    }

    /**
     * Creates fresh views for each download, so the finish-state visibility from an earlier run is
     * not carried over.
     */
    private fun sendNotify() {
        mNotifyViews = RemoteViews(NebulaeManager.context.packageName, R.layout.nebulae_view_custom_notify)
        mNotifyViews!!.setViewVisibility(R.id.pb_custom_notify, View.VISIBLE)
        NotificationHelper.showNotification(NebulaeManager.context, "", "", mNotifyViews, "chat", null)
    }

    /**
     * The bar's maximum of 100 matches the whole-number percent that downloadAPK computes. Nothing
     * is posted while notifications are disabled.
     */
    private fun updateNotify(progress: Int) {
        if (!NotificationHelper.areNotificationsEnabled(NebulaeManager.context)) return
        mNotifyViews!!.setProgressBar(R.id.pb_custom_notify, 100, progress, false)
        NotificationHelper.showNotification(NebulaeManager.context, "", "", mNotifyViews, "chat", null)
    }

    /**
     * Only ACTION_PACKAGE_ADDED reports onInstalled. Any matching broadcast unregisters the
     * receiver, so each registration reports at most once.
     */
    private val mInstallAppBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val callBack = mCurrentCallBack
            //这里可以取得安装的APP的包名
            if (TextUtils.equals(Intent.ACTION_PACKAGE_ADDED, intent.action)) {
                callBack?.onInstalled()
            }
            NebulaeManager.context.unregisterReceiver(this)
        }
    }

    /**
     * A running job is cancelled first, so at most one transfer writes at a time.
     */
    private fun downloadAPK(url: String, callBack: DownloadCallBack?) {
        mCurrentCallBack = callBack
        mJob?.let {
            if (it.isActive) {
                it.cancel()
            }
        }
        // The millisecond timestamp gives each call its own file name under the app-specific
        // downloads directory.
        val filePath = NebulaeManager.context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString() + "/" + System.currentTimeMillis() + ".apk"
        mLastFilePath = filePath
        Logger.debugTagged("download", filePath)

        mJob = AppCoroutineScope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) { sendNotify() }
            val file = File(mLastFilePath)
            file.createNewFile()
            try {
                // A synchronous execute is used because this block already runs on Dispatchers.IO;
                // a thrown IOException lands in the outer catch.
                val response = DownloadApiService.getService().downloadFile(url).execute()
                val body = response.body()
                // A failed HTTP status or a missing body ends the job without onDownloaded and
                // without a finish notification.
                if (!response.isSuccessful || body == null) {
                    withContext(Dispatchers.Main) { cancelNotify() }
                    return@launch
                }

                var inStream: InputStream? = null
                var outStream: OutputStream? = null
                try {
                    inStream = body.byteStream()
                    outStream = FileOutputStream(file)
                    val contentLength = body.contentLength()
                    var currentLength = 0L
                    val buff = ByteArray(8024)
                    var len = inStream.read(buff)
                    var percent = 0
                    while (len != -1) {
                        outStream.write(buff, 0, len)
                        currentLength += len
                        // For example, 5,000,000 bytes read of 20,000,000 gives (5,000,000 × 100)
                        // / 20,000,000 = 25.
                        val newPercent = ((currentLength * 100) / contentLength).toInt()
                        // Throttles notification updates. Starting at 0, the first update comes at
                        // 11 percent, the next above 21, so only a handful of updates are posted
                        // per download.
                        if (newPercent > percent + 10) {
                            percent = newPercent
                            withContext(Dispatchers.Main) { updateNotify(percent) }
                        }
                        len = inStream.read(buff)
                    }
                    // Reached only when the stream hits end of data, so onDownloaded fires only
                    // after the whole body has been written.
                    withContext(Dispatchers.Main) {
                        finishNotify()
                        callBack?.onDownloaded()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // The part written is no app to install.
                    file.delete()
                    withContext(Dispatchers.Main) { cancelNotify() }
                } finally {
                    inStream?.close()
                    outStream?.close()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                withContext(Dispatchers.Main) { cancelNotify() }
            }
        }
        // Runs on the caller's thread right after launch, without waiting for the transfer to
        // begin.
        callBack?.onStart()
    }

    /**
     * Without the install permission, this opens the settings screen and does not download; the
     * caller has to call again once the permission has been granted.
     */
    fun downApk(url: String, callBack: DownloadCallBack?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //先判断权限
            if (NebulaeManager.context.packageManager.canRequestPackageInstalls()) {
                downloadAPK(url, callBack)
            } else {
                startInstallPermissionSettingActivity()
            }
        } else {
            downloadAPK(url, callBack)
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    fun startInstallPermissionSettingActivity() {
        //注意这个是8.0新API
        val packageURI = Uri.parse("package:" + NebulaeManager.context.packageName)
        val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        NebulaeManager.context.startActivity(intent)
    }

    /**
     * Returns null when the file is missing, for example after the cancel branch has deleted it.
     */
    fun getInstallAppIntent(filePath: String): Intent? {
        val file = File(filePath)
        if (!file.exists()) return null
        val intent = Intent(Intent.ACTION_VIEW)
        //由于没有在Activity环境下启动Activity,设置下面的标签
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        //判断是否是AndroidN以及更高的版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Lets the installer open the content URI that FileProvider returns on N and later.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        }
        val uri = getUriForFile(file)
        intent.setDataAndType(uri, "application/vnd.android.package-archive")
        return intent
    }

    private fun getUriForFile(file: File): Uri {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(NebulaeManager.context, NebulaeManager.context.packageName + ".NebulaeProvider", file)
        } else {
            Uri.fromFile(file)
        }
    }

    class DownloadApkBroadcastReceiver : BroadcastReceiver() {

        companion object {
            const val EXTRA_DOWNLOAD_APK = "downloadApk"
        }

        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            // -1 is the default used when the intent has no id, and in that case nothing is
            // cancelled.
            val notifyId = intent.getIntExtra(EXTRA_DOWNLOAD_APK, -1)
            if (notifyId != -1) {
                (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(notifyId)
            }
            if ("notification_clicked" == action) {
                // Always installs from the most recent download path, whichever notification was
                // tapped.
                val intent = getInstallAppIntent(mLastFilePath)
                if (intent != null) {
                    context.startActivity(intent)
                }
                val callBack = mCurrentCallBack
                if (callBack != null) {
                    callBack.onNotifyClicked()
                    // Registered only when a callback exists, because onInstalled is the only
                    // thing the package receiver reports.
                    registerInstallAppBroadcastReceiver()
                }
            }
            // Stops the transfer and removes the partly written file, so no broken APK is left for
            // a later click.
            if ("notification_cancelled" == action) {
                mJob?.cancel()
                val file = File(mLastFilePath)
                if (file.exists()) {
                    file.delete()
                }
            }
        }
    }

    /**
     * Callbacks in use here: onStart as soon as the job is launched, onDownloaded after a complete
     * write, onNotifyClicked when the finish notification is tapped, and onInstalled on a
     * package-added broadcast.
     */
    interface DownloadCallBack {

        /**
         * start downloading app
         */
        fun onStart()

        /**
         * called after app been downloaded
         */
        fun onDownloaded()

        /**
         * called when user click the notify to install app
         */
        fun onNotifyClicked()

        /**
         * called after new version app been installed
         */
        fun onInstalled()
    }
}

package ad.download

import ad.listener.BaseListener
import android.app.AlertDialog
import cn.briletia.core.config.AdProviderType
import com.qq.e.comm.compliance.DownloadConfirmListener

/**
 * Asks the user before a GDT ad downloads an app; a confirmed download is told to the listener.
 */
object DownloadConfirmHelper {

    /**
     * Dismissing with back or an outside touch counts as cancel, so the SDK always gets an answer.
     * With a null listener, only the SDK is told.
     */
    fun createListener(listener: BaseListener?): DownloadConfirmListener =
        DownloadConfirmListener { context, _, _, callBack ->
            AlertDialog.Builder(context)
                .setMessage("确认下载该应用？")
                .setPositiveButton("下载") { _, _ ->
                    callBack.onConfirm()
                    // The start is reported after the SDK is told, and only when the user
                    // confirms, under the GDT type.
                    listener?.onStartDownload(AdProviderType.GDT.value)
                }
                .setNegativeButton("取消") { _, _ -> callBack.onCancel() }
                .setOnCancelListener { callBack.onCancel() }
                .show()
        }
}

/*
 * Builds and shows a non-cancelable permission request dialog that lists only the requested
 * permissions the app does not yet hold, each as an icon-and-name row. The message is either the
 * caller's text or, when that is blank, a rationale chosen from the missing permissions. The
 * confirm button passes clicks straight to the caller's listener, while the refuse button reports
 * through the cancel listener. Both entry points that take no message delegate to
 * showPermissionDialogWithTitle.
 */
package app.dialog

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.base.BaseApplication
import cn.briletia.gumpert.common.R
import cn.briletia.gumpert.common.utils.StringUtils

object PermissionDialogHelper {

    /**
     * 获取权限对应的申请理由
     */
    private fun getRationale(permission: String): String {

        // Six known permissions each map to a specific reason, and any other permission gets the
        // same general text used when several permissions are missing.
        return when (permission) {

            Manifest.permission.ACCESS_FINE_LOCATION -> {
                "该功能需要使用您设备的定位服务，请允许我们的权限请求"
            }
            Manifest.permission.READ_PHONE_STATE -> {
                "请您允许我们获取您的设备信息，以便于我们识别您的设备"
            }
            Manifest.permission.CAMERA -> {
                "该功能需要使用您设备的相机功能，请您允许我们的权限请求"
            }
            Manifest.permission.WRITE_CALENDAR -> {
                "该功能需要使用您设备的日历服务，请允许我们的权限请求"
            }
            Manifest.permission.WRITE_EXTERNAL_STORAGE -> {
                "我们需要使用存储空间权限，以便于存储您的应用数据"
            }
            Manifest.permission.RECORD_AUDIO -> {
                "该功能需要使用您设备的录音功能，请您允许我们的权限请求"
            }
            else -> {
                "为给您提供更加优质的服务，需要您开启以下基础权限"
            }
        }

    }

    /**
     * 弹窗权限对话框
     *
     * @param activity     activity
     * @param listener     权限监听器
     * @param permissions 弹窗需要的权限
     */
    fun showPermissionDialog(
        activity: Activity,
        listener: DialogInterface.OnClickListener?,
        vararg permissions: String
    ) {
        // Passes a null message, so the text comes from the missing permissions, and no cancel
        // listener, so refusing reports to no one.
        showPermissionDialogWithTitle(activity, null, listener, null, *permissions)
    }

    fun showPermissionDialogWithCancel(
        activity: Activity,
        listener: DialogInterface.OnClickListener?,
        cancelListener: DialogInterface.OnCancelListener?, vararg permissions: String
    ) {
        showPermissionDialogWithTitle(activity, null, listener, cancelListener, *permissions)
    }

    /**
     * 弹窗权限对话框
     *
     * @param activity     activity
     * @param message      弹窗消息
     * @param listener     权限监听器
     * @param cancelListener    权限拒绝监听器
     * @param permissions 弹窗需要的权限
     */
    fun showPermissionDialogWithTitle(
        activity: Activity,
        message: String?,
        listener: DialogInterface.OnClickListener?,
        cancelListener: DialogInterface.OnCancelListener?,
        vararg permissions: String
    ) {
        // One root view holds the message text and the container that receives a row for each
        // missing permission.
        val mainItemView = LayoutInflater.from(activity)
            .inflate(R.layout.view_permission_item_container, null, false) as LinearLayout
        val textView = mainItemView.findViewById<TextView>(R.id.tv_message)
        val container = mainItemView.findViewById<LinearLayout>(R.id.ll_item_container)
        var title = message
        val needPermissions = mutableListOf<String>()
        // A permission the app already holds is neither listed nor counted. An unrecognized
        // missing permission is counted in needPermissions but gets no row, and a permission
        // passed twice is listed twice.
        for (permission in permissions) {
            if (!isPermissionGranted(permission)) {
                needPermissions.add(permission)
                val permissionItem = createPermissionItem(container, permission)
                if (permissionItem != null) {
                    container.addView(permissionItem)
                }
            }
        }
        // Caller text is used unless it is blank. For example, with CAMERA granted and
        // RECORD_AUDIO missing, needPermissions has one entry and the audio rationale is shown;
        // zero or several entries get the general text.
        if (StringUtils.isBlank(title)) {
            title = if (needPermissions.size == 1) {
                getRationale(needPermissions[0])
            } else {
                "为给您提供更加优质的服务，需要您开启以下基础权限"
            }
        }
        textView.text = title

        // Refusal goes through onRefuseClick, which turns the button click into a cancel callback.
        val permissionDlg = AlertDialog2.Builder(activity)
            .setView(mainItemView)
            .setTitle("权限申请")
            .setPositiveButton("去授权", listener)
            .setNegativeButton("拒绝") { dialog, which ->
                onRefuseClick(
                    cancelListener,
                    dialog,
                    which
                )
            }
            .create()
        // The back key and outside touches cannot cancel the dialog, so in normal use the cancel
        // listener learns of a refusal only through the refuse button. A programmatic cancel still
        // reaches it through the listener set next.
        permissionDlg.setCanceledOnTouchOutside(false)
        permissionDlg.setCancelable(false)
        permissionDlg.setOnCancelListener(cancelListener)
        permissionDlg.show()
    }

    /**
     * The button index is ignored, and with a null listener a refusal notifies no one.
     */
    private fun onRefuseClick(cancelListener: DialogInterface.OnCancelListener?, dialog: DialogInterface, which: Int) {
        cancelListener?.onCancel(dialog)
    }

    /**
     * 判断权限是否已经授予
     *
     * @param permission 需要授权的权限
     */
    private fun isPermissionGranted(permission: String): Boolean {
        // Checks against the application context, so the check needs no activity.
        return ContextCompat.checkSelfPermission(
            BaseApplication.appContext,
            permission
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Returns null for any permission outside the six known ones, and the caller then adds no row.
     */
    private fun createPermissionItem(container: LinearLayout, permission: String): View? {
        return when (permission) {
            Manifest.permission.ACCESS_FINE_LOCATION -> {
                createItemView(container, R.drawable.ic_permission_location, "地理定位")
            }
            Manifest.permission.READ_PHONE_STATE -> {
                createItemView(container, R.drawable.ic_permission_phone, "设备信息")
            }
            Manifest.permission.CAMERA -> {
                createItemView(container, R.drawable.ic_permission_camera, "相机")
            }
            Manifest.permission.WRITE_CALENDAR -> {
                createItemView(container, R.drawable.ic_permission_calendar, "日历")
            }
            Manifest.permission.WRITE_EXTERNAL_STORAGE -> {
                createItemView(container, R.drawable.ic_permission_stroage, "存储空间")
            }
            Manifest.permission.RECORD_AUDIO -> {
                createItemView(container, R.drawable.ic_permission_mic, "录音")
            }
            else -> null
        }
    }

    /**
     * The container is passed only so the row gets its layout params. attachToRoot is false
     * because the caller adds the view itself.
     */
    private fun createItemView(container: LinearLayout, iconId: Int, name: String): View {
        val itemView = LayoutInflater.from(BaseApplication.appContext)
            .inflate(R.layout.view_permission_item, container, false)
        val icon = itemView.findViewById<ImageView>(R.id.iv_permission_icon)
        val permissionName = itemView.findViewById<TextView>(R.id.tv_permission_name)
        icon.setImageResource(iconId)
        permissionName.text = name
        return itemView
    }
}

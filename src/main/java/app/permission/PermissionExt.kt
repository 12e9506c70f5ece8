package app.permission

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import cn.briletia.gumpert.common.utils.ext.permission.KtxPermissionFragment

/**
 * Requests the given permissions with request code 255.
 */
fun FragmentActivity.requestPermissions(vararg permissions: String) {
    // The fixed code 255 skips the callback registry, so results arrive only through the
    // activity's own handler.
    ActivityCompat.requestPermissions(this, permissions, 255)
}

/**
 * Requests the permissions that are not yet granted and reports the outcome through [callbacks].
 * Permissions that need a rationale are handed to the callbacks as a [PermissionRequest];
 * the rest are requested directly through the permission fragment.
 */
fun FragmentActivity.requestPermissionsWithCallbacks(
    permissions: Array<String>,
    callbacks: PermissionCallbacksDsl.() -> Unit,
) {
    // The block runs before any check, so every callback is set before a result can arrive.
    val dsl = PermissionCallbacksDsl().apply(callbacks)
    // The code is registered even when every permission is already granted; that path
    // unregisters it again, as no result will come for it.
    val requestCode = PermissionCallbackRegistry.register(dsl)

    // An empty permissions array leaves this list empty, so onGranted fires at once.
    val notGrantedList = permissions.filterNot { isPermissionGranted(it) }
    // Below Android M every permission counts as granted, so this branch is always taken there.
    if (notGrantedList.isEmpty()) {
        PermissionCallbackRegistry.unregister(requestCode)
        // Runs synchronously on the caller's thread, before this function returns.
        dsl.onGranted()
    } else {
        val rationaleList = mutableListOf<String>()
        val restList = mutableListOf<String>()
        // Both lists keep the order of the permissions array.
        notGrantedList.forEach {
            // This is true only after an earlier denial without "don't ask again"; on a first
            // request it is false, so the permission goes to restList.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, it)) {
                rationaleList.add(it)
            } else {
                restList.add(it)
            }
        }
        // The rationale group is not requested here; the callback must call
        // request.requestPermissions() to continue.
        if (rationaleList.isNotEmpty()) {
            // It carries the same requestCode, so its result reaches the same callbacks. When both
            // groups are non-empty, the rationale callback runs before the rest are requested.
            PermissionRequest(getPermissionFragment(), rationaleList, requestCode)
                .apply { dsl.onRationaleRequired(this) }
        }
        // Both groups share one request code, so the fragment's result may cover only part of the
        // permissions.
        if (restList.isNotEmpty()) {
            getPermissionFragment().requestPermissionsByFragment(restList.toTypedArray(), requestCode)
        }
    }
}

/**
 * Returns the headless permission fragment, adding it to this activity if missing.
 */
fun FragmentActivity.getPermissionFragment(): KtxPermissionFragment {
    //找到自己的Fragment,如果没有就新建一个
    var permissionFragment = supportFragmentManager.findFragmentByTag(TAG)
    // Looked up by TAG, so repeated calls on one activity reuse one fragment.
    if (permissionFragment == null) {
        // It is added without a container, so it has no view and only hosts the requests.
        permissionFragment = KtxPermissionFragment()
        // commitNow attaches the fragment synchronously, so a request made right after this call
        // has a host; it throws if state is already saved.
        supportFragmentManager.beginTransaction().add(permissionFragment, TAG).commitNow()
    }
    // A different fragment already stored under TAG would make this cast throw.
    return permissionFragment as KtxPermissionFragment
}

/**
 * Returns true below Android M or when the permission is granted.
 */
fun Activity.isPermissionGranted(permission: String) =
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) true else ContextCompat.checkSelfPermission(
        this,
        permission
    ) == PackageManager.PERMISSION_GRANTED

/**
 * Returns true below Android M or when the permission is granted.
 */
fun Context.isPermissionGranted(permission: String) =
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) true else ContextCompat.checkSelfPermission(
        this,
        permission
    ) == PackageManager.PERMISSION_GRANTED

/**
 * The tag marks the one permission fragment per activity; changing it would orphan a fragment that
 * is already attached.
 */
const val TAG: String = "ktx"

/*
 * Runs runtime permission requests from a fragment and reports each result to the callback filed
 * under its request code. requestPermissionsByFragment starts the request, and
 * onRequestPermissionsResult sorts every permission into granted, denied or permanently denied. It
 * then takes the callback out of PermissionCallbackRegistry and reports. retainInstance keeps the
 * same instance across configuration changes.
 */
package cn.briletia.gumpert.common.utils.ext.permission

import android.content.pm.PackageManager
import android.os.Bundle
import androidx.fragment.app.Fragment
import app.permission.PermissionCallbackRegistry

class KtxPermissionFragment : Fragment() {
    fun requestPermissionsByFragment(permissions: Array<String>, requestCode: Int) {
        requestPermissions(permissions, requestCode)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        retainInstance=true
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val deniedPermissions = ArrayList<String>()
        val permanentlyDeniedPermissions = ArrayList<String>()
        val grantedPermissions = ArrayList<String>()
        permissions.forEachIndexed { index, permission ->
            if (grantResults[index] == PackageManager.PERMISSION_DENIED) {
                // Denied without a rationale to show means "don't ask again" was chosen
                if (shouldShowRequestPermissionRationale(permission)) {
                    deniedPermissions.add(permission)
                } else {
                    permanentlyDeniedPermissions.add(permission)
                }
            } else {
                grantedPermissions.add(permission)
            }
        }
        // A null callback means nothing is reported. After unregister, a repeated result with this
        // code reports nothing either.
        val callback = PermissionCallbackRegistry.unregister(requestCode)
        // One result can trigger both onPermanentlyDenied and onDenied when permissions fall into
        // each group.
        if (permanentlyDeniedPermissions.isNotEmpty()) {
            callback?.onPermanentlyDenied(permanentlyDeniedPermissions)
        }
        if (deniedPermissions.isNotEmpty()) {
            callback?.onDenied(deniedPermissions)
        }

        // An empty permissions array leaves both lists empty, so it reports onGranted. One denial
        // of three gives onDenied only.
        if (permanentlyDeniedPermissions.isEmpty() && deniedPermissions.isEmpty()) {
            callback?.onGranted()
        }
    }
}

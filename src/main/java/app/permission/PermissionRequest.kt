package app.permission

import cn.briletia.gumpert.common.utils.ext.permission.KtxPermissionFragment

/**
 * Pending request for permissions that need a rationale before being requested.
 */
data class PermissionRequest(
    val permissionFragment: KtxPermissionFragment,
    val permissions: List<String>,
    val requestCode: Int,
) {
    /**
     * Requests [permissions] through [permissionFragment] with [requestCode].
     */
    fun requestPermissions() {
        // Same code as the direct request, so the registry entry serves both groups.
        permissionFragment.requestPermissionsByFragment(
            permissions.toTypedArray(),
            requestCode
        )
    }
}

/*
 * Receives the outcomes of a permission request; onRationaleRequired gets a PermissionRequest
 * whose requestPermissions resumes it later.
 */
package app.permission

interface PermissionCallbacks {
    fun onRationaleRequired(request: PermissionRequest)

    fun onDenied(permissions: List<String>)

    fun onPermanentlyDenied(permissions: List<String>)

    fun onGranted()

}

package app.permission

/**
 * The callbacks of a permission request, set by name in the request's block. Unless told
 * otherwise, permissions that need a rationale are simply requested.
 */
class PermissionCallbacksDsl : PermissionCallbacks {
    /**
     * A later onX call replaces an earlier one, so only the last block given for each callback
     * runs.
     */
    private var granted: () -> Unit = {}
    private var denied: (List<String>) -> Unit = {}
    private var permanentlyDenied: (List<String>) -> Unit = {}
    /**
     * A block that replaces this default without calling requestPermissions leaves the rationale
     * group unrequested, and no result follows.
     */
    private var rationaleRequired: (PermissionRequest) -> Unit = { it.requestPermissions() }

    fun onGranted(block: () -> Unit) { granted = block }

    fun onDenied(block: (List<String>) -> Unit) { denied = block }

    fun onPermanentlyDenied(block: (List<String>) -> Unit) { permanentlyDenied = block }

    fun onRationaleRequired(block: (PermissionRequest) -> Unit) { rationaleRequired = block }

    override fun onGranted() = granted()

    override fun onDenied(permissions: List<String>) = denied(permissions)

    override fun onPermanentlyDenied(permissions: List<String>) = permanentlyDenied(permissions)

    override fun onRationaleRequired(request: PermissionRequest) = rationaleRequired(request)
}

package app.privacy

/**
 * State is held only in memory, so it resets to not accepted whenever the process starts again.
 */
object PrivacyFlags {

    /** The object itself, for callers that reach it as PrivacyFlags.instance. */
    val instance: PrivacyFlags get() = this

    private var policyAccepted = false
    private var protocolAccepted = false

    fun setPolicyAccepted(accepted: Boolean) {
        policyAccepted = accepted
    }

    fun setProtocolAccepted(accepted: Boolean) {
        protocolAccepted = accepted
    }

    /**
     * Returns true only after both flags have been set to true.
     */
    fun isBothAccepted(): Boolean {
        return policyAccepted && protocolAccepted
    }
}

package app.ad.reward

import ad.listener.BaseListener
import ad.registry.AdConfig2
import android.os.CountDownTimer
import app.ad.manager.AdProvider
import app.nebulae.repository.NebulaeRepository
import app.util2.JsonUtils
import cn.briletia.core.nebulae.model.bean.AConfigsGroup
import cn.briletia.core.nebulae.model.bean.Tracker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * The waterfall the ad helpers stand on. A request runs two timers in turn: the fetch timer while
 * the placement's config is fetched (FetchTimeoutTimer, which ends in onTimeout), then the
 * load timer while the providers load (LoadTimeoutTimer, AdConfig2.maxFetchDelay, which ends
 * the request through the current provider listener's onNoAd). Either timer firing
 * makes the request expired, so late answers are ignored. Load results and events go to the
 * Nebulae server as statistics.
 */
open class BaseAdHelper {

    enum class EventType { VIDEO_COMPLETE, START_DOWNLOAD, FINISH_DOWNLOAD, START_INSTALL, AD_CLOSE, FAILED_ALL, LEFT_APP }

    enum class AdEventType {
        DOWNLOAD_STARTED, DOWNLOAD_FINISHED, DOWNLOAD_FAILED, INSTALLED, CLOSE, LOADED, SKIPPED, DISMISS,
        START_DOWNLOAD, LEFT_APP, FINISH_DOWNLOAD, START_INSTALL, START_REQUEST, FAILED_ALL
    }

    private var fetchTimer: CountDownTimer? = null
    private var loadTimer: CountDownTimer? = null
    private var expired = false
    private val jobs = HashMap<String, Job>()
    /**
     * With a SupervisorJob, one provider's failed load does not cancel the others' jobs.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    /** The fetch timed out: the request ends without a config. */
    open fun onTimeout() {
        // onRequestTimeout is the hook for subclasses; BaseHelper extends onTimeout itself.
        onRequestTimeout()
    }

    open fun onRequestTimeout() {
    }

    // ---- timers ----

    /** Starts a request: clears the expired mark and starts the fetch timer. */
    fun resetState() {
        // Both old timers are stopped first, so one left from a previous request cannot expire
        // this one.
        cancelTimeout()
        expired = false
        fetchTimer = FetchTimeoutTimer(this).start()
    }

    /** Starts the load timer. */
    fun prepareLoad() {
        // Replaces only an earlier load timer; the fetch timer runs on until cancelTimeout stops
        // it.
        loadTimer?.cancel()
        loadTimer = LoadTimeoutTimer(this, AdConfig2.maxFetchDelay).start()
    }

    /** Stops whichever timer runs. */
    fun cancelTimeout() {
        fetchTimer?.cancel()
        fetchTimer = null
        loadTimer?.cancel()
        loadTimer = null
    }

    /** Whether a timer fired: answers that come after it are ignored. */
    fun isTimedOut(): Boolean = expired

    fun setExpired(expired: Boolean) {
        this.expired = expired
    }

    // ---- the listener of the provider load started last ----

    var currentListener: BaseListener? = null

    // ---- one provider's load, keyed by its type: a new one replaces a running one ----

    fun launch(key: String, block: suspend () -> Unit) {
        // The old job is cancelled before the new one is stored, so at most one job runs per key.
        jobs.remove(key)?.cancel()
        jobs[key] = scope.launch { block() }
    }

    // ---- weights without one provider (it stays out of the request's map, which all of a
    // request's provider listeners share), or with only the loaded ones ----

    fun removeProvider(weights: LinkedHashMap<String, Int>, sdk: String): LinkedHashMap<String, Int> =
        weights.apply { remove(sdk) }

    /**
     * A new map in the order of weights, e.g. {a=3, b=2, c=1} with loaded [c, a] gives {a=3, c=1}.
     */
    fun retainProviders(weights: LinkedHashMap<String, Int>, loaded: List<String>): LinkedHashMap<String, Int> =
        LinkedHashMap(weights.filterKeys { it in loaded })

    // ---- statistics ----

    /** A placement's load result: status 1 with the provider shown, 0 when none. */
    fun reportLoad(
        adId: String, status: Int, group: AConfigsGroup?, sdk: String,
        weights: LinkedHashMap<String, Int>, pending: Map<String, AdProvider>
    ) = upload(adId, mapOf("event" to "load", "status" to status, "sdk" to sdk, "weights" to weights, "pending" to pending.keys.toList()))

    /** A placement's request got no ad at all (no config, no provider, timeout). */
    fun failAd(adId: String) = upload(adId, mapOf("event" to "request_failed"))

    /** An event of the shown provider's ad, at that provider's position. */
    fun reportEvent(group: AConfigsGroup?, sdk: String, type: Enum<*>, tracker: Tracker? = null) {
        // With no group, or no config for this sdk, nothing is reported.
        val position = group?.configsGroup?.find { it.sdk == sdk }?.position ?: return
        // The event name is the constant lower-cased, e.g. AD_CLOSE is sent as "ad_close".
        upload(position, mapOf("event" to type.name.lowercase(), "sdk" to sdk, "tracker" to tracker))
    }

    private fun upload(position: String, statistics: Map<String, Any?>) {
        // A statistic with an empty position is never uploaded.
        if (position.isNotEmpty()) NebulaeRepository.uploadStatistics(position, JsonUtils.toJson(statistics))
    }
}

package cn.briletia.gumpert.common.base

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.file.LogUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The screens' view models: a page state and a list refresh state that the views observe, and
 * launches that run one at a time per key.
 */
open class BaseViewModel : ViewModel() {

    enum class UiState { IS_LOADING, IS_SUCCESS, IS_ERROR, IGNORE }

    /** Where a paged list stands; page 1 is a refresh, a later page a load-more. */
    enum class RefreshState {
        REFRESHING, LOADING_MORE, REFRESH_SUCCESS, REFRESH_FAILED, LOAD_MORE_SUCCESS, LOAD_MORE_FAILED, NO_MORE_DATA;

        companion object {
            /**
             * Page 1 or lower is a refresh: 0 and 1 give REFRESHING, 2 gives LOADING_MORE.
             */
            fun loadingOf(page: Int) = if (page <= 1) REFRESHING else LOADING_MORE
            fun finishedOf(page: Int) = if (page <= 1) REFRESH_SUCCESS else LOAD_MORE_SUCCESS
            fun failedOf(page: Int) = if (page <= 1) REFRESH_FAILED else LOAD_MORE_FAILED
            /**
             * The same as finishedOf and failedOf, under other names.
             */
            fun pageLoaded(page: Int) = finishedOf(page)
            fun pageFailed(page: Int) = failedOf(page)
        }
    }

    val uiState = MutableLiveData<UiState>()
    val uiStateLiveData get() = uiState
    fun uiStateData() = uiState

    val refreshState = MutableLiveData<RefreshState>()
    val refreshStateData get() = refreshState
    val refreshStateLiveData get() = refreshState
    fun refreshStateData() = refreshState

    private val runningJobs = HashMap<String, Job>()

    /** Called by the page that shows this model once it is created, to observe what it needs. */
    open fun onBind(lifecycleOwner: LifecycleOwner) {}

    /** Runs the block unless a block started under the same key is still running. */
    protected fun asyncWithLock(key: String, block: suspend CoroutineScope.() -> Unit) {
        // While the key's job is active this call does nothing; the block is dropped, not queued.
        if (runningJobs[key]?.isActive == true) return
        val job = viewModelScope.launch(block = block)
        runningJobs[key] = job
        // Removes only its own entry, so a newer job under the same key is kept.
        job.invokeOnCompletion { if (runningJobs[key] === job) runningJobs.remove(key) }
    }

    /** Runs the block; an exception it throws is logged under the label and ends the block. */
    protected fun launchWithErrorHandler(label: String, block: suspend CoroutineScope.() -> Unit) =
        viewModelScope.launch {
            try {
                block()
            } catch (e: Exception) {
                // A null message is logged as empty.
                LogUtils.errorWithThrowable(label, e.message ?: "", e)
            }
        }

    /** Runs a request block under the label, the same way as launchWithErrorHandler. */
    protected fun launchRequest(label: String, block: suspend CoroutineScope.() -> Unit) = launchWithErrorHandler(label, block)
}

/*
 * Holds at most one pending dialog per DialogType and shows them one at a time, in enum order, but
 * only when no loading calls are outstanding. Callers wrap their loads in startLoading and
 * loadFinish pairs. Each caller enqueues a lambda that shows its dialog and returns true if it
 * did. When that dialog closes, the caller must call onDialogDismiss, or no further dialog
 * appears.
 */
package cn.raldelio.model.vehiclesmart.ui.main.dialog

import app.file.LogUtils

object MainPageDialogQueue {
    /**
     * Slots are indexed by DialogType ordinal and start as lambdas that return false. Enqueueing
     * the same type twice keeps only the latest logic.
     */
    private val mDialogLogicArray = Array<() -> Boolean>(DialogType.values().size) { { false } }
    private var mLoadingApiCount = 0
    private var mCurrentShowing = false
    fun enqueue(type: DialogType, dialogLogic: () -> Boolean) {
        mDialogLogicArray[type.ordinal] = dialogLogic
        if (mLoadingApiCount == 0) {
            popupDialogs()
        }
    }

    fun onDialogDismiss() {
        mCurrentShowing = false
        popupDialogs()
    }

    fun startLoading() {
        mLoadingApiCount++
        LogUtils.debugWithSource("DialogQueue", "start $mLoadingApiCount")
    }

    fun loadFinish() {
        mLoadingApiCount--
        LogUtils.debugWithSource("DialogQueue", "finish $mLoadingApiCount")
        // For example, two startLoading calls, then EVENT enqueued (held), then two loadFinish
        // calls: the count reaches 0 and EVENT is shown.
        if (mLoadingApiCount == 0) {
            popupDialogs()
        }
    }

    // Shows the first dialog (in DialogType order) whose logic reports it was shown
    private fun popupDialogs() {
        if (mCurrentShowing) return
        LogUtils.debugWithSource("DialogQueue", "popupDialog")

        for ((index, dialogLogic) in mDialogLogicArray.withIndex()) {
            LogUtils.debugWithSource("DialogQueue", "popupDialog index ="+ index)
            // A lambda that returns false is skipped and stays in its slot for a later pass.
            if (dialogLogic()) {
                mCurrentShowing = true

                // each queued dialog is shown only once
                mDialogLogicArray[index] = { false }
                break
            }
        }
    }

    enum class DialogType {
        TOKEN,
        EVENT,
        SEARCH
    }
}

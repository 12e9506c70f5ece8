package app.dialog

import android.content.DialogInterface

/**
 * Shows queued dialogs one at a time in ascending level order.
 */
object DialogQueue {
    val dialogs = mutableListOf<DialogBean>()

    /**
     * 插入弹窗
     */
    fun enqueue(dialogBean: DialogBean) {
        dialogs.add(dialogBean)
        //队列中至少有两个弹窗时才需要排序
        if (dialogs.size > 1) {
            // sortWith is stable, so dialogs with the same level keep their insertion order.
            dialogs.sortWith(LevelComparator())
        }
    }

    /**
     * 显示下一个弹窗,通过动态设置监听器实现弹窗队列的效果
     */
    fun showNext() {
        // first() throws on an empty list, so call this only after at least one enqueue.
        val nextDialog = dialogs.first().dialog
        nextDialog.show()
        // This replaces any dismiss listener the dialog already had.
        nextDialog.setOnDismissListener { onDialogDismissed(it) }
    }

    /**
     * 展示结束后，自动显示下一个dialog
     */
    private fun onDialogDismissed(dialog: DialogInterface) {
        // Removes the dismissed dialog itself; a lower level enqueued while it showed may be first.
        dialogs.removeAll { it.dialog == dialog }
        if (dialogs.isNotEmpty()) {
            showNext()
        }
    }

    fun clear() {
        dialogs.clear()
    }
}

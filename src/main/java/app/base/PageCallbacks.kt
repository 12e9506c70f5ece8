/*
 * Setup hooks that BaseAppCompatActivity.onCreate calls, initData before initListeners.
 */
package app.base

interface PageCallbacks {

    /**
     * 初始化数据
     */
    fun initData()

    /**
     * 初始化监听器
     */
    fun initListeners()
}

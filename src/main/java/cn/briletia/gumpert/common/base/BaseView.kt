package cn.briletia.gumpert.common.base

/** What a page sets up, in this order: its views, its listeners, then its data. */
interface BaseView {
    fun initView()

    /**
     * Optional, so a page without listeners need not override it.
     */
    fun initListeners() {}

    fun bindData()
}

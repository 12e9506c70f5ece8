package cn.raldelio.model.vehiclesmart.ui

import app.base2.BaseActivity

/**
 * The screens' base: app.base2.BaseActivity under the names the screens use. After
 * setContentView, initView runs first, then bindData.
 */
abstract class BaseAppActivity : BaseActivity() {

    abstract fun initView()

    abstract fun bindData()

    /**
     * Maps the base's initData and initListeners onto initView and bindData; final, so subclasses
     * override only the new names.
     */
    final override fun initData() = initView()

    final override fun initListeners() = bindData()

    /** The screen that back leads to when this one is the task's last. */
    open fun getBackPage(): Class<*>? = getTargetClass()

    protected open fun needImmersionBar(): Boolean = true

    override fun isImmersionEnabled() = needImmersionBar()
}

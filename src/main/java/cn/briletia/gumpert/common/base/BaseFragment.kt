/*
 * Base fragment that inflates a layout chosen by the subclass and, once the view exists, runs the
 * setup hooks in a fixed order: views, listeners, then data. findView caches looked-up views by
 * id, and the cache is emptied in onDestroyView so later lookups find views of the new hierarchy.
 */
package cn.briletia.gumpert.common.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

abstract class BaseFragment: Fragment(), BaseView {

    private val viewCache = mutableMapOf<Int, View?>()

    abstract fun getPageName(): String

    abstract fun getLayoutId(): Int

    open fun setListener() = Unit

    open fun initData() = Unit

    fun setNotch(view: View, notchPadding: Int) {
        view.setPadding(0, notchPadding, 0, 0)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initView()
        setListener()
        initListeners()
        initData()
        super.onViewCreated(view, savedInstanceState)
    }

    fun setNotch(view: ViewGroup, notchPadding: Int) {
        view.setPadding(0, notchPadding, 0, 0)
    }

    fun findView(id: Int): View? {
        // A null entry, from an unknown id or a call made while the fragment has no view, is
        // looked up again on the next call.
        if (viewCache[id] == null) {
            viewCache[id] = view?.findViewById(id)
        }

        return viewCache[id]
    }

    open fun clearViewCache() {
        viewCache.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs after super so cached views of the destroyed hierarchy are dropped before any new
        // view is created.
        clearViewCache()
    }
}

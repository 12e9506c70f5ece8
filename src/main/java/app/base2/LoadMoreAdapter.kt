/*
 * List adapter that counts pages. loadedCount starts at 1 and grows by one on each addData or
 * setNewInstance, so after the first setNewInstance it reads 2. clearData and resetLoadedCount set
 * it back to 1.
 */
package app.base2

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

open class LoadMoreAdapter<T, VH : BaseViewHolder>(layoutResId: Int) :
    BaseQuickAdapter<T, VH>(layoutResId) {

    private var headerCount = 0
    private var footerCount = 0

    // Next page to load; advanced each time data is added
    private var loadedCount = 1

    /**
     * Empty binding; subclasses override it to fill their rows.
     */
    override fun convert(holder: VH, item: T) {}

    override fun addData(newData: Collection<T>) {
        super.addData(newData)
        loadedCount++
    }

    override fun setNewInstance(list: MutableList<T>?) {
        super.setNewInstance(list)
        loadedCount++
    }

    fun clearData() {
        data.clear()
        notifyDataSetChanged()
        loadedCount = 1
    }

    fun getLoadedCount(): Int {
        return loadedCount
    }

    fun resetLoadedCount() {
        loadedCount = 1
    }
}

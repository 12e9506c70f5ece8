/*
 * Shows each label string as a tip, after LoadMoreAdapter's own binding. ShowcaseGoodAdapter fills
 * it with a good's labels.
 */
package app.home.adapter

import app.base2.LoadMoreAdapter
import cn.raldelio.model.vehiclesmart.R
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class SnappedTipAdapter : LoadMoreAdapter<String, BaseViewHolder>(R.layout.item_snapped_tip_list) {
    override fun convert(holder: BaseViewHolder, item: String) {
        super.convert(holder, item)
        holder.setText(R.id.tv_tip, item)
    }

}

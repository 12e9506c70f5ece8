/*
 * Binds tab rows to their title and caption, hands a tapped tab's target to
 * MartinRouter.getIntentByUrl and hides the divider on the final row.
 */
package app.home.adapter2

import cn.raldelio.model.vehiclesmart.R
import cn.raldelio.model.vehiclesmart.model.beans.Tabs
import cn.raldelio.model.vehiclesmart.utils.MartinRouter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class MineTabAdapter() : BaseQuickAdapter<Tabs, BaseViewHolder>(R.layout.item_view_mine_tab) {

    init {
        setOnItemClickListener { _, _, index ->
            val item: Tabs = (data[index])
            MartinRouter.getIntentByUrl(context, item.getTarget())
        }
    }

    override fun convert(holder: BaseViewHolder, item: Tabs) {
        holder.setText(che.kotlin.model.vehiclesmart.R.id.tv_title,item.getTitle())
        holder.setText(R.id.right_text,item.getCaption())
        // With 4 items, position 3 hides its divider; a lone item at position 0 keeps it.
        if (holder.getPosition() != 0 && holder.getPosition() == itemCount - 1) {
            holder.setGone(R.id.view_divider,true)
        }
    }
}

package cn.raldelio.model.vehiclesmart.ui.mine.adapter

import android.widget.ImageView
import app.view.ext.glide.loadImage
import cn.raldelio.model.vehiclesmart.R
import cn.raldelio.model.vehiclesmart.model.beans.CommonBannerOrService
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/** The mine page's service grid: an icon and a title each; a tap goes to the listener. */
class MineServiceAdapter(private val listener: OnMineTabClickListener) :
    BaseQuickAdapter<CommonBannerOrService, BaseViewHolder>(R.layout.item_view_mine_service) {

    interface OnMineTabClickListener {
        fun onTabClicked(service: CommonBannerOrService)
    }

    init {
        // Reads data at tap time, so after setServices the tapped item is the current one.
        setOnItemClickListener { _, _, position -> listener.onTabClicked(data[position]) }
    }

    /**
     * setList replaces the whole list rather than appending.
     */
    fun setServices(services: List<CommonBannerOrService>) = setList(services)

    override fun convert(holder: BaseViewHolder, item: CommonBannerOrService) {
        holder.setText(R.id.tv_service_title, item.title)
        // Only title and image_url are shown; the other fields reach the listener untouched.
        holder.getView<ImageView>(R.id.iv_service_icon).loadImage(item.image_url)
    }
}

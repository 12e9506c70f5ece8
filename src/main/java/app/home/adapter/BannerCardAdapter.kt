/*
 * Binds each banner-or-service entry to a card image in a list. The image is loaded at a target
 * width derived from the screen, and a tap on the card passes the entry's jump_url to
 * RouterManager.
 */
package app.home.adapter

import android.widget.ImageView
import com.blankj.utilcode.util.SizeUtils
import app.router.RouterManager
import app.view.ext.glide.loadScaledToWidth
import cn.raldelio.model.vehiclesmart.R
import cn.raldelio.model.vehiclesmart.model.beans.CommonBannerOrService
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.blankj.utilcode.util.ScreenUtils

class BannerCardAdapter : BaseQuickAdapter<CommonBannerOrService, BaseViewHolder>(R.layout.item_home_card_list) {
    override fun convert(holder: BaseViewHolder, item: CommonBannerOrService) {
        // Example for the width on the next line: with a 1080px screen and 40dp equal to 120px,
        // the width is (1080 − 120) / 2 = 480px.
        val cardView = holder.getView<ImageView>(R.id.iv_card)
        // half of the screen width minus 40dp of margins
        cardView.loadScaledToWidth(item.image_url, (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(40f))/2)
        holder.itemView.setOnClickListener {
            context.let {
                RouterManager.route(context, item.jump_url)
            }
        }
    }
}

/*
 * Fills each recommended-goods card in a list built on LoadMoreAdapter. Each card gets a
 * cross-faded product image, a rich-text title with the supplier logo before the title text, an
 * optional coupon, a horizontal row of label tips, and the current price with an optional old
 * price. The optional views are shown or hidden on every bind, so a reused card never keeps the
 * previous item's coupon or old price.
 */
package app.home.adapter

import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base2.LoadMoreAdapter
import app.file.check.hide
import app.file.check.show
import cn.briletia.gumpert.common.utils.StringUtils
import cn.raldelio.model.vehiclesmart.R
import cn.raldelio.model.vehiclesmart.model.beans.RecommendGood
import cn.raldelio.model.vehiclesmart.widget.RichText
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ShowcaseGoodAdapter : LoadMoreAdapter<RecommendGood, BaseViewHolder>(R.layout.item_view_new_home_showcase) {

    override fun convert(holder: BaseViewHolder, goodData: RecommendGood) {
        // LoadMoreAdapter's own binding runs before this card's views are filled.
        super.convert(holder, goodData)
        holder.itemView.apply {
            //加载图片
            val imageLoadOptions = DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build()
            // The request is made as a bitmap, so the cross-fade has to be given through
            // BitmapTransitionOptions. Passing the view to Glide.with ties the load to that view's
            // lifecycle.
            Glide.with(findViewById<ImageView>(R.id.iv_image))
                .asBitmap()
                .load(goodData.pic_url)
                .transition(BitmapTransitionOptions.withCrossFade(imageLoadOptions))
                .into(findViewById<ImageView>(R.id.iv_image))
            //加载标题
            findViewById<RichText>(R.id.rtv_title).setRichText(RichText.buildRichHtml(
                leftText = "",
                imageUrls = arrayListOf(goodData.supplier_logo),
                rightText = goodData.title
            ))
            //加载优惠券
            if (goodData.discount_str.isNotEmpty()) {
                // The yen sign is prepended before StringUtils.scaleAmount formats the coupon
                // text.
                findViewById<TextView>(R.id.tv_coupon).text = StringUtils.scaleAmount("¥".plus(goodData.discount_str))
                findViewById<TextView>(R.id.tv_coupon).show()
            } else {
                findViewById<TextView>(R.id.tv_coupon).hide()
            }
            //加载命中标签
            val snappedTipAdapter = SnappedTipAdapter()
            // A new SnappedTipAdapter and layout manager are created on each bind, so the nested
            // list never holds another good's labels.
            findViewById<RecyclerView>(R.id.rv_tip).adapter = snappedTipAdapter
            findViewById<RecyclerView>(R.id.rv_tip).layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            // setList replaces the tip list with this good's labels.
            snappedTipAdapter.setList(goodData.label)
            //加载折后价
            findViewById<TextView>(R.id.tv_new_price).text = goodData.price_str
            //加载折前价
            if (goodData.del_price_str.isNotEmpty()) {
                findViewById<TextView>(R.id.tv_old_price).text = goodData.del_price_str
                findViewById<TextView>(R.id.tv_old_price).show()
            } else {
                findViewById<TextView>(R.id.tv_old_price).hide()
            }
        }
    }
}

/*
 * Binds each home icon to a list row by setting its title text and its icon image, and routes a
 * tap on the row's container to the icon's jump_url through RouterManager.
 */
package app.home.adapter

import android.widget.ImageView
import android.widget.LinearLayout
import app.router.RouterManager
import app.view.ext.glide.loadImage
import cn.raldelio.model.vehiclesmart.R
import cn.raldelio.model.vehiclesmart.model.beans.HomeIcon
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ServiceIconAdapter : BaseQuickAdapter<HomeIcon, BaseViewHolder>(R.layout.item_home_service_list) {

    override fun convert(holder: BaseViewHolder, item: HomeIcon) {
        holder.setText(R.id.tv_service_name, item.service_title)

        holder.getView<ImageView>(R.id.iv_home_service).loadImage(item.icon_url)
        // Because the listener is set on every bind, it replaces the one from the row's previous
        // item, so a reused row routes to its current item's jump_url.
        holder.getView<LinearLayout>(R.id.cons_home_service).setOnClickListener {
            context.let {
                RouterManager.route(it, item.jump_url)
            }
        }
    }


}

/*
 * Stand-in for what the retired kotlin-android-extensions compiler plugin generated for the layout
 * fragment_mine: a property per view id the code uses, looked up in the fragment's view.
 */
package kotlinx.android.synthetic.main.fragment_mine

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import cn.raldelio.model.vehiclesmart.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * Uncached unlike the plugin's lookup; requireView throws where the plugin gave null.
 */
val Fragment.rv_mine_news: RecyclerView get() = requireView().findViewById(R.id.rv_mine_news)
val Fragment.rv_mine_service: RecyclerView get() = requireView().findViewById(R.id.rv_mine_service)
val Fragment.iv_avatar: ImageView get() = requireView().findViewById(R.id.iv_avatar)
val Fragment.tv_name: TextView get() = requireView().findViewById(R.id.tv_name)
val Fragment.sticky_message_container: FrameLayout get() = requireView().findViewById(R.id.sticky_message_container)
val Fragment.sticky_settings_container: FrameLayout get() = requireView().findViewById(R.id.sticky_settings_container)
val Fragment.sticky_message_point_view: View get() = requireView().findViewById(R.id.sticky_message_point_view)
val Fragment.refresh_layout: SmartRefreshLayout get() = requireView().findViewById(R.id.refresh_layout)
val Fragment.fl_banner: FrameLayout get() = requireView().findViewById(R.id.fl_banner)
val Fragment.cons_my_service: LinearLayout get() = requireView().findViewById(R.id.cons_my_service)

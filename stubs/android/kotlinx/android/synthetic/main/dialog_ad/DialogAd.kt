/*
 * Stand-in for what the retired kotlin-android-extensions compiler plugin generated for the layout
 * dialog_ad: a property per view id the code uses, looked up in the dialog fragment's view.
 */
package kotlinx.android.synthetic.main.dialog_ad

import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import cn.raldelio.model.vehiclesmart.R
import com.zhpan.bannerview.BannerViewPager

/**
 * requireView throws without a view; the plugin's lookup gave null.
 */
val Fragment.close: ImageView get() = requireView().findViewById(R.id.close)
val Fragment.content_container: RelativeLayout get() = requireView().findViewById(R.id.content_container)
val Fragment.banner_view_pager: BannerViewPager<*> get() = requireView().findViewById(R.id.banner_view_pager)

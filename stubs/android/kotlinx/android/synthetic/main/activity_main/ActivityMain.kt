/*
 * Stand-in for what the retired kotlin-android-extensions compiler plugin generated for the layout
 * activity_main: a property per view id the code uses, looked up with findViewById.
 */
package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import cn.raldelio.model.vehiclesmart.R
import com.google.android.material.tabs.TabLayout

/**
 * Uncached here, unlike the plugin: every read searches the views again.
 */
val Activity.view_pager: ViewPager2 get() = findViewById(R.id.view_pager)
val Activity.tab_layout: TabLayout get() = findViewById(R.id.tab_layout)
val Activity.error_container: LinearLayout get() = findViewById(R.id.error_container)
val Activity.tv_retry: TextView get() = findViewById(R.id.tv_retry)

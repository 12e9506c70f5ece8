/*
 * Stand-in for what the retired kotlin-android-extensions compiler plugin generated for the layout
 * activity_splash: a property per view id the code uses, looked up with findViewById.
 */
package kotlinx.android.synthetic.main.activity_splash

import android.app.Activity
import android.widget.FrameLayout
import cn.raldelio.model.vehiclesmart.R

/**
 * Searched on each access; the plugin cached found views.
 */
val Activity.logo_container: FrameLayout get() = findViewById(R.id.logo_container)
val Activity.fl_ad: FrameLayout get() = findViewById(R.id.fl_ad)

package cn.raldelio.model.vehiclesmart.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.router.RouterManager
import cn.raldelio.model.vehiclesmart.ui.splash.SplashActivity

/**
 * Opens a clicked push's or a deep link's target: through the splash when asked (the splash routes
 * it when it leaves), else at once through the router.
 */
class RedirectActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The push extra wins over the intent's data; with neither, an empty url is passed on.
        val url = intent.getStringExtra(EXTRA_TARGET_URL) ?: intent.dataString ?: ""
        if (intent.getBooleanExtra(EXTRA_NEED_SHOW_SPLASH, false)) {
            startActivity(Intent(this, SplashActivity::class.java).putExtra(SplashActivity.EXTRA_REDIRECT_URL_KEY, url))
        } else {
            RouterManager.route(this, url)
        }
        // Finishes in both branches, so this activity never stays in the back stack.
        finish()
    }

    companion object {
        const val EXTRA_TARGET_URL = "push_target_url"
        const val EXTRA_NEED_SHOW_SPLASH = "need_show_splash"
    }
}

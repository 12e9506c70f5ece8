package cn.raldelio.model.vehiclesmart.ui.guide

import android.content.Intent
import android.widget.TextView
import app.file.AppInfoUtil
import app.file.check.putPreference
import cn.raldelio.model.vehiclesmart.R
import cn.raldelio.model.vehiclesmart.ui.BaseAppActivity
import cn.raldelio.model.vehiclesmart.ui.main.MainActivity

/** Shown once a version: starting records the version as seen and goes on to the main screen. */
class GuideActivity : BaseAppActivity() {

    override fun getLayoutId() = R.layout.activity_guide

    override fun getPageName() = "引导页"

    override fun initView() {
        findViewById<TextView>(R.id.tv_start).setOnClickListener {
            // Records the version code before leaving; this key must match wherever it is read.
            putPreference(this, "PREF_LAST_SHOW_GUIDE_VERSION", AppInfoUtil.getVersionCode(this))
            startActivity(Intent(this, MainActivity::class.java))
            // Finished so that back from the main screen does not return to the guide.
            finish()
        }
    }

    override fun bindData() {
    }
}

package cn.raldelio.model.vehiclesmart

import app.base.BaseApplication
import app.startup.AppInitializer
import f.a.b.b.h.activity.ActivityLifecycleTracker

/** The app: its start runs through AppInitializer. */
class VehicleApplication : BaseApplication() {

    override fun initOnMainProcess() {
        // Registered before the initializer runs, so the tracker sees every activity started after
        // this point.
        registerActivityLifecycleCallbacks(ActivityLifecycleTracker())
        AppInitializer.instance.initOnMainProcess(this)
        AppInitializer.instance.onInitialize(this)
    }

    /**
     * Other processes get only AppInitializer's set-up, without the activity tracker.
     */
    override fun initOnOtherProcess() {
        AppInitializer.instance.initOnOtherProcess(this)
    }
}

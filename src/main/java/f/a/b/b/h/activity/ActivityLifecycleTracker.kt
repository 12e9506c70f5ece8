/*
 * Keeps ActivityStack in step with activity creation and destruction and detects the app returning
 * to the foreground. A count of started activities marks that moment when a start arrives at zero.
 * Stops caused by configuration changes are tallied apart, so a rotation does not look like
 * leaving the app.
 */
package f.a.b.b.h.activity

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.base.CachingActivity
import app.file.LogUtils
import cn.briletia.gumpert.common.event.AppForegroundEvent
import cn.briletia.gumpert.common.event.AppNeedClipboard
import com.jeremyliao.liveeventbus.LiveEventBus

/**
 * 记录 Activity 生命周期，维护 [ActivityStack]，并在应用回到前台时发送事件
 */
class ActivityLifecycleTracker : Application.ActivityLifecycleCallbacks {
    /**
     * Activities started and not yet stopped, leaving out stop/start pairs caused by configuration
     * changes.
     */
    private var startedCount = 0

    //配置变化的次数
    private var configChangeCount = 0
    /**
     * Time the started count last fell to zero; the foreground event carries the milliseconds
     * elapsed since then.
     */
    private var startTime = 0L

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        ActivityStack.pushActivity(activity)
        LogUtils.debug("onActivityCreated : " + activity.localClassName)
    }

    override fun onActivityStarted(activity: Activity) {
        LogUtils.debug("onActivityStarted : " + activity.localClassName + "  " + startedCount + "  ")
        // A CachingActivity starting from zero posts no events, yet it still raises the count
        // below.
        if (startedCount == 0 && activity !is CachingActivity) {
            //应用切到前台
            LiveEventBus.get(AppForegroundEvent::class.java)
                .post(AppForegroundEvent(System.currentTimeMillis() - startTime))
            LiveEventBus.get(AppNeedClipboard::class.java).post(AppNeedClipboard())

        }
        // A rotation's stop made this negative and left startedCount alone, so the restart only
        // cancels it: started 1, stop gives -1, start gives 0 with started still 1.
        if (configChangeCount < 0) {
            configChangeCount++
        } else {
            ++startedCount
        }
    }

    override fun onActivityResumed(activity: Activity) {
        LogUtils.debug("onActivityResumed : " + activity.localClassName)
    }

    override fun onActivityPaused(activity: Activity) {
        LogUtils.debug("onActivityPaused : " + activity.localClassName)
    }

    override fun onActivityStopped(activity: Activity) {
        LogUtils.debug("onActivityStopped : " + activity.localClassName + "  ")

        if (activity.isChangingConfigurations) {
            --configChangeCount
        } else {
            --startedCount
        }
        // Also runs after a configuration-change stop, but startedCount is unchanged then, so the
        // time is only reset when it was already zero.
        if (startedCount == 0) {
            startTime = System.currentTimeMillis();
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        LogUtils.debug("onActivityDestroyed : " + activity.localClassName)
        ActivityStack.removeActivity(activity)
    }
}

/*
 * Holds created activities in creation order; the last entry is treated as the top.
 */
package f.a.b.b.h.activity

import android.app.Activity
import java.util.LinkedList

object ActivityStack {
    private val activities: LinkedList<Activity> = LinkedList()

    fun finishActivity(activity: Activity) {
        activities.remove(activity)
        activity.finish()
    }

    fun removeActivity(activity: Activity) {
        activities.remove(activity)
    }

    fun getTopActivity(): Activity? {
        return if (activities.isEmpty()) {
            null
        } else activities.last
    }

    /**
     * Only finishes; the entry stays until onActivityDestroyed calls removeActivity.
     */
    fun finishTopActivity() {
        val activity = getTopActivity()
        activity?.finish()
    }

    /**
     * Compares the exact runtime class, so subclasses of clazz are not finished.
     */
    fun finishActivitiesOf(clazz: Class<*>) {
        for (activity in activities) {
            if (activity.javaClass == clazz) {
                activity.finish()
            }
        }
    }

    /**
     * Re-pushing a listed activity moves it to the end instead of adding a duplicate.
     */
    fun pushActivity(activity: Activity) {
        if (activities.contains(activity)) {
            //已在栈中时移到栈顶
            if (activities.last != activity) {
                activities.remove(activity)
                activities.add(activity)
            }
        } else {
            activities.add(activity)
        }
    }

    /**
     * Entries stay listed until each activity's destroy callback removes it.
     */
    fun finishAll() {
        for (activity in activities) {
            activity.finish()
        }
    }


}

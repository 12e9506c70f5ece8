/*
 * Holds a shared list of routers and offers each url to them in registration order until one
 * accepts it; if none does, the url goes to openUrl as a last resort and false is returned.
 */
package app.router

import android.content.Context
import app.file.check.openUrl
import app.file.LogUtils
import cn.briletia.gumpert.common.router.RouterFlags
import java.util.Vector

object RouterManager {

    /**
     * Registration order decides which router gets first claim on a url.
     */
    @JvmField
    val routers = Vector<Router>()

    // register a router if it is not registered yet
    fun register(router: Router) {
        if (!routers.contains(router)) {
            routers.addElement(router)
        }
    }

    // unregister a previously registered router
    fun unregister(router: Router) {
        if (routers.contains(router)) {
            routers.removeElement(router)
        }
    }

    /**
     * Routes the url with [RouterFlags.FLAG_SHOW_IN_APP].
     */
    fun route(context: Context, url: String) : Boolean {
        return route(context, url, RouterFlags.FLAG_SHOW_IN_APP)
    }

    fun route(context: Context, url: String, flag: RouterFlags) : Boolean {
        LogUtils.debugWithSource("RouterManager", "route : $url")
        // Empty urls return false before any router or the fallback opener sees them.
        if (url.isEmpty()) {
            return false
        }

        for (router in routers) {
            if (router.route(context, url, flag)) {
                LogUtils.debugWithSource("RouterManager", "router found : $router")
                return true
            }
        }
        LogUtils.debugWithSource("RouterManager", "router not found : $url")
        //last resort
        context.openUrl(url)
        // False means no router claimed the url, even though openUrl was still called.
        return false
    }

}

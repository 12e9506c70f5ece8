package app.router

import android.content.Context
import cn.briletia.gumpert.common.router.RouterFlags
import java.util.UUID

/**
 * Implementations are tried in registration order, so each must return false for urls it does not
 * handle.
 */
abstract class Router {

    /**
     * Gives each instance a distinct random id.
     */
    val id: UUID = UUID.randomUUID()

    /**
     * @return true if this router handled the url, otherwise false
     */
    abstract fun route(context: Context, url: String): Boolean

    /**
     * Route with additional flags.
     * @return true if this router handled the url, otherwise false
     */
    abstract fun route(context: Context, url: String,  flag: RouterFlags) : Boolean
}

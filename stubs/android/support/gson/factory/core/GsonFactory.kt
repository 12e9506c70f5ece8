/*
 * Replacement for the Gson factory library that JsonUtils names (not served by a registry): builds
 * the app's Gson. Only the member the app calls.
 */
package support.gson.factory.core

import com.google.gson.Gson
import com.google.gson.GsonBuilder

object GsonFactory {
    fun create(): Gson = GsonBuilder().disableHtmlEscaping().create()
}

/*
 * Serializes and parses JSON through one Gson instance that all calls share and that is created on
 * first use. Each method calls ensureGson first, which is why the non-null assertions that follow
 * cannot fail.
 */
package app.util2

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import java.lang.reflect.Type

/**
 * 使用Gson的json操作工具类
 */
object JsonUtils {

    private var gson: Gson? = null

    private fun ensureGson() {
        if (gson == null) {
            synchronized(JsonUtils::class.java) {
                if (gson == null) {
                    gson = Gson()
                }
            }
        }
    }

    fun toJson(`object`: Any?): String {
        ensureGson()

        return gson!!.toJson(`object`)
    }

    @Throws(JsonSyntaxException::class)
    fun <T> fromJson(json: String?, clazz: Class<T>?): T {
        ensureGson()

        return gson!!.fromJson<T>(json, clazz)
    }

    @Throws(JsonSyntaxException::class)
    fun <T> fromJson(json: String?, typeOfT: Type?): T {
        ensureGson()

        return gson!!.fromJson<T>(json, typeOfT)
    }
}

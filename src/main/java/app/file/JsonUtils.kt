/*
 * Converts objects to and from JSON through one shared Gson, created lazily by GsonFactory on
 * first use; each public method calls initGson before touching the field.
 */
package app.file

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import support.gson.factory.core.GsonFactory
import java.lang.reflect.Type

/**
 * json 工具类
 */
object JsonUtils {
    @JvmField
    var gson: Gson? = null

    private fun initGson() {
        // The null check is repeated inside the lock so that two racing threads don't both create
        // the instance.
        if (gson == null) synchronized(JsonUtils::class.java) {
            if (gson == null) {
                gson = GsonFactory.create()
            }
        }
    }

    /**
     * 对象转 json
     */
    fun toJson(obj: Any?): String {
        initGson()
        return gson!!.toJson(obj)
    }

    /**
     * json 转对象
     */
    @Throws(JsonSyntaxException::class)
    fun <T> fromJson(json: String?, classOfT: Class<T>?): T {
        initGson()
        return gson!!.fromJson(json, classOfT)
    }

    @Throws(JsonSyntaxException::class)
    fun <T> fromJson(json: String?, type: Type?): T {
        initGson()
        return gson!!.fromJson(json, type)
    }
}

/*
 * Keeps a registry from provider type to AdProviderEntity, and builds provider instances by
 * reflection on request. register must run first; getProvider then looks up the entity, loads its
 * className with Class.forName, calls the public no-arg constructor, and returns the result only
 * if it is an AdProvider. A failure at any step prints a stack trace and yields null rather than
 * throwing.
 */
package ad.registry

import app.ad.manager.AdProvider
import ad.log.logWarn
import cn.briletia.core.entity.AdProviderEntity
import java.lang.reflect.Constructor

object AdProviderManager {
    private var providers = mutableMapOf<String, AdProviderEntity>()

    /**
     * Exposes the backing map under a read-only type, not a copy, so later registrations show
     * through.
     */
    val Providers: Map<String, AdProviderEntity>
        get() = providers

    /**
     * Builds a new instance on every call; nothing is cached.
     */
    fun getProvider(providerType: String): AdProvider? {
        try {
            val provider = this.createProvider(providerType)
            // A loadable class that does not implement AdProvider also ends as null.
            return if (provider is AdProvider) provider else null
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    fun register(adProviderEntity: AdProviderEntity) {
        // A second registration with the same providerType replaces the earlier entity.
        providers[adProviderEntity.providerType] = adProviderEntity
        logWarn("注册广告提供商：" + adProviderEntity.providerType)
    }

    private fun createProvider(providerType: String): Any? {
        var objInstance: Any? = null

        try {
            val adProviderEntity = getProviderEntity(providerType)
            if (adProviderEntity != null) {
                val className = adProviderEntity.className

                if (className != null) {
                    val clz = className.loadClass()
                    if (clz != null) {
                        val constructor = clz.findConstructor()

                        if (constructor != null) {
                            // Exceptions thrown by the constructor itself are caught by the
                            // surrounding catch, so createProvider returns null for them.
                            objInstance = constructor.newInstance()
                        }
                    }
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        return objInstance

    }

    fun getProviderEntity(providerType: String): AdProviderEntity? {
        return providers.get(providerType)
    }


    // 使用 Kotlin 扩展函数来简化类加载和构造函数查找
    private fun String.loadClass(): Class<*>? {
        return try {
            Class.forName(this)
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
            null
        }
    }

    private fun Class<*>.findConstructor(): Constructor<*>? {
        return try {
            // Finds only a public constructor with no parameters. A class that has only
            // constructors taking arguments throws NoSuchMethodException here, which becomes null.
            getConstructor()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }


}

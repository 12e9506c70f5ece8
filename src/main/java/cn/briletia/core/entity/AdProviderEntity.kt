package cn.briletia.core.entity

/**
 * A registered ad provider: its type (one of AdProviderType's values), its app id at that network
 * and the class that serves it.
 */
data class AdProviderEntity(val providerType: String, val appId: String, val className: String?)

package cn.briletia.core.nebulae.model.bean

/**
 * A placement's config as a helper holds it; isDefault marks the empty one kept when none came.
 */
class AConfigsGroup(val configsGroup: ConfigsGroup, val isDefault: Boolean)

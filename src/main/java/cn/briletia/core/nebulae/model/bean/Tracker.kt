package cn.briletia.core.nebulae.model.bean

/**
 * The statistics slot of one feed ad of a config; no_fill marks a slot no ad came for.
 */
class Tracker {
    /**
     * False by default, so a new slot counts as filled until it is marked.
     */
    var no_fill: Boolean = false
}

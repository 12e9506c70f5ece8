package app.mine

import cn.briletia.gumpert.advertisment.model.bean.ObviTroAd

import java.util.Comparator

class FeedPositionComparator<T> : Comparator<T> {
    /**
     * Every element must be a ObviTroAd, or the cast throws ClassCastException.
     */
    override fun compare(o1: T, o2: T): Int {
        // compareValues orders null before any non-null feed_position.
        return compareValues(
            (o1 as ObviTroAd).feed_position,
            (o2 as ObviTroAd).feed_position
        )
    }
}

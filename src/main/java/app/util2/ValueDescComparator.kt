/*
 * Sorts map entries by their nullable Int values, largest first, by passing o2 before o1 to
 * compareValues.
 */
package app.util2

import java.util.Comparator

class ValueDescComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues((o2 as MutableMap.MutableEntry<*, *>).value as Int?,
                             (o1 as MutableMap.MutableEntry<*, *>).value as Int?)
    }
}

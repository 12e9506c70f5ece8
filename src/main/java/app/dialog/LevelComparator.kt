/*
 * Orders dialog entries by ascending level, with lower levels first.
 */
package app.dialog

/**
 * 按level升序比较弹窗
 */
class LevelComparator : Comparator<DialogBean> {
    override fun compare(o1: DialogBean, o2: DialogBean): Int {
        return o1.level.compareTo(o2.level)
    }

}

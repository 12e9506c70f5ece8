package app.ad.dialog.point

import android.graphics.Point

/**
 * 提供广告触摸点坐标的接口
 * downPoint: 触摸按下时x,y坐标
 * upPoint: 触摸弹起时x,y坐标
 * downAdPoint: 触摸按下时相对广告区域的x,y坐标
 * upAdPoint: 触摸弹起时相对广告区域的x,y坐标
 */
interface TouchPointsProvider {
    fun getDownPoint(): Point
    fun getUpPoint(): Point
    fun getDownAdPoint(): Point
    fun getUpAdPoint(): Point
}

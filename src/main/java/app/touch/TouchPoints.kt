/*
 * Holds a pair of points, downPoint and upPoint.
 */
package app.touch

import android.graphics.Point

interface TouchPoints {
    val downPoint: Point
    val upPoint: Point
}

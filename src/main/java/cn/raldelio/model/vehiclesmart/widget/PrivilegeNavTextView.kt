/*
 * Renders a tab label in one of four looks. setState sets the background color, selection and bold
 * text, then invalidates the view so that onDraw paints state-specific corner shapes over that
 * background. onSizeChanged rebuilds the corner paths from the current width and height, so the
 * shapes only fit the view after layout. Before that, the paths are empty and draw nothing.
 */
package cn.raldelio.model.vehiclesmart.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import app.file.ScreenUtils
import cn.raldelio.model.vehiclesmart.R

class PrivilegeNavTextView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {


  /**
   * Chosen through setState. BOTH is the only value that marks the view selected and the only one
   * with a light gray background.
   */
  enum class STATE {
    UP, BOTH, DOWN, NEITHER
  }

  private val lightGrayPaint = Paint().apply {
    color = Color.parseColor("#f5f5f5")
    style = Paint.Style.FILL
  }
  private val whitePaint = Paint().apply {
    color = Color.parseColor("#ffffff")
    style = Paint.Style.FILL
  }
  private val accentPaint = Paint().apply {
    color = context.resources.getColor(R.color.colorAccent)
    style = Paint.Style.FILL
  }
  /**
   * Read by drawCorners on every draw. setState is the only method that changes it.
   */
  private var state: STATE = STATE.BOTH

  fun setState(state: STATE) {
    this.state = state
    when (state) {
      STATE.UP -> {
        setBackgroundColor(Color.parseColor("#ffffff"))
      }
      STATE.BOTH -> {
        setBackgroundColor(Color.parseColor("#f5f5f5"))
      }
      STATE.DOWN -> {
        setBackgroundColor(Color.parseColor("#ffffff"))
      }
      STATE.NEITHER -> {
        setBackgroundColor(Color.parseColor("#ffffff"))
      }

    }
    // Only BOTH renders selected and in fake-bold text. invalidate makes onDraw repaint the
    // corners for the new state.
    isSelected = state == STATE.BOTH
    paint.isFakeBoldText=isSelected
    invalidate()
  }
  /**
   * Corner radius in pixels, converted from 10dp by ScreenUtils. It also sets the size and inset
   * of the accent bar in drawAnchor.
   */
  private var radius = ScreenUtils.dp2px(context, 10f).toFloat()

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)
    // Corners are drawn after the background and text, so they cover whatever lies in the corner
    // areas.
    drawCorners(canvas)
  }

  override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
    super.onSizeChanged(w, h, oldw, oldh)
    buildPaths()
  }


  private fun drawAnchor(canvas: Canvas) {
    // The bar is centered on x = 0, so half of it falls outside the view. For example, with radius
    // 20px the bar spans x -6.67 to 6.67, showing 6.67px, and runs from y = 30 to height - 30 with
    // 6.67px rounded ends.
    canvas.drawRoundRect(-radius / 3f, 1.5f * radius, radius / 3f, height.toFloat() - 1.5f * radius, radius / 3f, radius / 3f, accentPaint)
  }

  private var leftTopPath = Path()
  private var rightTopPath = Path()
  private var rightBottomPath = Path()
  private var leftBottomPath = Path()

  private var leftTopRect = RectF()
  private var rightTopRect = RectF()
  private var leftBottomRect = RectF()
  private var rightBottomRect = RectF()

  /**
   * Each path is a wedge between a view corner and a quarter arc of the given radius. Filling it
   * masks or adds a rounded corner. The right and bottom paths are offset 1px past the edges.
   * Paths are replaced, not reset, on every size change.
   */
  private fun buildPaths() {
    leftTopPath = Path()
    leftTopRect = RectF(0f, 0f, radius * 2f, radius * 2f)
    leftTopPath.moveTo(0f, 0f)
    leftTopPath.rLineTo(0f, radius)
    leftTopPath.addArc(leftTopRect, 180f, 90f)
    leftTopPath.lineTo(0f, 0f)
    leftTopPath.close()
    leftTopPath.fillType = Path.FillType.WINDING

    rightTopPath = Path()
    rightTopRect = RectF(width - radius * 2 + 1f, -1f, width + 1f, radius * 2 - 1f)
    rightTopPath.moveTo(width + 1f, -1f)
    rightTopPath.rLineTo(0f, radius)
    rightTopPath.addArc(rightTopRect, 270f, 90f)
    rightTopPath.lineTo(width + 1f, -1f)
    rightTopPath.close()
    rightTopPath.fillType = Path.FillType.WINDING

    rightBottomPath = Path()
    rightBottomRect = RectF(width - radius * 2 + 1f, height - radius * 2 + 1f, width + 1f, height + 1f)
    rightBottomPath.moveTo(width + 1f, height + 1f)
    rightBottomPath.rLineTo(0f, radius)
    rightBottomPath.addArc(rightBottomRect, 0f, 90f)
    rightBottomPath.lineTo(width + 1f, height + 1f)
    rightBottomPath.close()
    rightBottomPath.fillType = Path.FillType.WINDING

    leftBottomPath = Path()
    leftBottomRect = RectF(0f, height - radius * 2 + 1f, radius * 2 + 1f, height + 1f)
    leftBottomPath.moveTo(0f, height + 1f)
    leftBottomPath.rLineTo(radius, 0f)
    leftBottomPath.addArc(leftBottomRect, 90f, 90f)
    leftBottomPath.lineTo(0f, height + 1f)
    leftBottomPath.close()
    leftBottomPath.fillType = Path.FillType.WINDING

  }

  private fun drawCorners(canvas: Canvas) {
    when (this.state) {

      STATE.UP -> {
        // The light gray fill rounds the bottom-right corner of the white background.
        canvas.drawPath(rightBottomPath, lightGrayPaint)
      }
      STATE.BOTH -> {
        // White fills round off the left corners of the light gray background.
        canvas.drawPath(leftTopPath, whitePaint)
        canvas.drawPath(leftBottomPath, whitePaint)
        drawAnchor(canvas)
      }
      STATE.DOWN -> {
        canvas.drawPath(rightTopPath, lightGrayPaint)
      }
      STATE.NEITHER -> {

      }
    }
  }

}

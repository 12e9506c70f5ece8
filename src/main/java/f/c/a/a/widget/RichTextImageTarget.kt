/*
 * A Glide target that scales each loaded bitmap so that its height equals
 * RichText.getImageHeight(richText). It stores the result in the URLDrawable, then reassigns the
 * text so the view lays out again with the image in place.
 */
package f.c.a.a.widget

import android.graphics.Bitmap
import android.graphics.Matrix

import cn.raldelio.model.vehiclesmart.widget.RichText
import cn.raldelio.model.vehiclesmart.widget.RichText.MyImageGetter.URLDrawable

import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

class RichTextImageTarget : SimpleTarget<Bitmap> {

    private var richText: RichText

    private var drawable: URLDrawable

    constructor(richText: RichText, drawable: URLDrawable) {
        this.drawable = drawable
        this.richText = richText
    }

    override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {//按图片高度缩放
        val matrix = Matrix()
        // Both axes use the same factor, which keeps the aspect ratio: a target height of 60 and a
        // 200×120 bitmap give a scale of 0.5, a 100×60 bitmap and bounds of 100×65.
        val scale = RichText.getImageHeight(richText) / bitmap.height.toFloat()
        matrix.postScale(scale, scale)
        //创建新的位图
        val bmp = Bitmap.createBitmap(
            bitmap,
            0,
            0,
            bitmap.width,
            bitmap.height,
            matrix,
            true
        )
        drawable.loadedBitmap = bmp
        drawable.setBounds(0, 0, bmp.width, bmp.height + 5)
        //重新设置一下内容
        richText.text = richText.text
    }
}

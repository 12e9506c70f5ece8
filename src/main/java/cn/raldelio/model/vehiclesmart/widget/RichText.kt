/*
 * Shows HTML text whose img tags are loaded by Glide. setRichText parses the markup through
 * MyImageGetter, which returns an empty URLDrawable for each image at once. It then starts an
 * asynchronous bitmap load into a RichTextImageTarget bound to this view and that drawable. Image
 * size comes from the imageWidth and imageHeight attributes, falling back to the text size.
 * buildRichHtml assembles input for setRichText from text parts and image URLs.
 */
package cn.raldelio.model.vehiclesmart.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.Html
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import f.c.a.a.widget.RichTextImageTarget
import cn.raldelio.model.vehiclesmart.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target

class RichText : AppCompatTextView {

    /**
     * Read during construction, so it holds the text size at that moment. It is the fallback for
     * both image dimensions.
     */
    private val defaultSize = textSize
    private var imageWidth = defaultSize
    private var imageHeight = defaultSize
    private var placeHolder: Drawable? = null
    private var errorImage: Drawable? = null
    private var targets: HashSet<Target<*>>? = null

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.RichText, 0, 0)
        imageWidth = attributes.getDimension(R.styleable.RichText_imageWidth, defaultSize)
        imageHeight = attributes.getDimension(R.styleable.RichText_imageHeight, defaultSize)
        attributes.recycle()
        initDrawables(context)
    }


    /**
     * Passing null throws through the !! operator. Bounds use the current image size truncated to
     * whole pixels, so 20.7px becomes 20.
     */
    fun setErrorImage(errorImage: Drawable?) {
        this.errorImage = errorImage
        this.errorImage!!.setBounds(0, 0, imageWidth.toInt(), imageHeight.toInt())
    }

    fun setPlaceHolder(placeHolder: Drawable?) {
        this.placeHolder = placeHolder
        this.placeHolder!!.setBounds(0, 0, imageWidth.toInt(), imageHeight.toInt())
    }

    fun setRichText(text: String?) {
        // targets is created in initDrawables during construction, so it is non-null here.
        // Clearing it empties the set before the new text is parsed.
        targets!!.clear()
        // 把一段HTML转化成TextView的内容
        super.setText(Html.fromHtml(text, MyImageGetter(), null))
    }

    private fun initDrawables(context: Context) {
        targets = HashSet()
        // 获取占位图
        placeHolder = context.getDrawable(R.drawable.ic_agreement_uncheck)
        if (placeHolder == null) {
            placeHolder = ColorDrawable(Color.GRAY)
        }
        placeHolder!!.setBounds(0, 0, imageWidth.toInt(), imageHeight.toInt())
        // 获取异常图
        errorImage = context.getDrawable(R.drawable.ic_agreement_uncheck)
        if (errorImage == null) {
            errorImage = ColorDrawable(Color.GRAY)
        }
        errorImage!!.setBounds(0, 0, imageWidth.toInt(), imageHeight.toInt())
    }

    private fun addTarget(target: Target<*>) {
        this.targets!!.add(target)
    }

    /**
     * [通过本类来给图文混排中图片加载显示,
     * getDrawable返回内部类URLDrawable,然后通过Glide加载图片,图片下载成功后显示出来]
     */
    inner class MyImageGetter : Html.ImageGetter {

        /**
         * Html.fromHtml calls this once per img tag, passing its src. The drawable is returned
         * empty and the bitmap arrives later through the target, so the text lays out before the
         * images load.
         */
        override fun getDrawable(source: String): Drawable {
            val urlDrawable = URLDrawable()
            //通过下载图片
            val request = Glide.with(context).asBitmap().load(source).dontAnimate()
            // 通过 Glide 加载图片
            request.into(RichTextImageTarget(this@RichText, urlDrawable))
            return urlDrawable
        }

        inner class URLDrawable : BitmapDrawable() {
            var loadedBitmap: Bitmap? = null

            override fun draw(canvas: Canvas) {
                super.draw(canvas)
                if (loadedBitmap != null) {
                    // Drawn at the drawable's origin with BitmapDrawable's own paint. Until
                    // loadedBitmap is assigned, only the superclass drawing happens.
                    canvas.drawBitmap(loadedBitmap!!, 0f, 0f, paint)
                }
            }
        }
    }

    companion object {

        /**
         * Gives access to the private imageHeight.
         */
        fun getImageHeight(richText: RichText) = richText.imageHeight

        /**
         * [Build Rich Html String]
         */
        fun buildRichHtml(leftText: String, imageUrls: List<String>, rightText: String): String {
            // Images go between the two text parts in list order. For example, ("A", ["u1","u2"],
            // "B") gives <html>A<img src='u1'/><img src='u2'/>B<html>. Texts and URLs are inserted
            // unescaped, so any markup in them is parsed as HTML.
            val sb = StringBuilder()
            sb.append("<html>").append(leftText)
            for (imgString in imageUrls) {
                sb.append("<img src='$imgString'/>")
            }
            sb.append(rightText).append("<html>")
            return sb.toString()
        }
    }

}

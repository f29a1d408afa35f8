/*
 * Rounds all four corners with one drawRoundRect through a shader of the cropped bitmap. Each
 * corner marked square is then painted back as a full radius-by-radius rectangle from the same
 * shader. The corner set also feeds the disk cache key, so each set is cached apart.
 */
package common.util.tools

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

/**
 * Glide transformation: centre-crops the picture and rounds its corners by radius pixels; a corner
 * passed as true to setCorners stays square.
 */
class RoundTransform(context: Context, private val radius: Float) : BitmapTransformation() {
    /**
     * Order is left-top, right-top, left-bottom, right-bottom; all false rounds every corner.
     */
    private var squareCorners = booleanArrayOf(false, false, false, false)

    fun setCorners(leftTop: Boolean, rightTop: Boolean, leftBottom: Boolean, rightBottom: Boolean) {
        squareCorners = booleanArrayOf(leftTop, rightTop, leftBottom, rightBottom)
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight)
        val w = source.width.toFloat()
        val h = source.height.toFloat()
        // The output bitmap comes from Glide's pool at the cropped size, so a free bitmap of that
        // size can be reused.
        val result = pool.get(source.width, source.height, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val canvas = Canvas(result)
        canvas.drawRoundRect(RectF(0f, 0f, w, h), radius, radius, paint)
        // With radius 20 on a 200x100 bitmap, this fills 0..20 x 0..20, the box the rounded corner
        // left partly empty.
        if (squareCorners[0]) canvas.drawRect(0f, 0f, radius, radius, paint)
        if (squareCorners[1]) canvas.drawRect(w - radius, 0f, w, radius, paint)
        if (squareCorners[2]) canvas.drawRect(0f, h - radius, radius, h, paint)
        if (squareCorners[3]) canvas.drawRect(w - radius, h - radius, w, h, paint)
        return result
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("RoundTransform$radius${squareCorners.contentToString()}".toByteArray())
    }
}

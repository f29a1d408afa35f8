/*
 * Keeps stickers in view coordinates over a photo drawn into imageRect; list order is stacking
 * order, so later stickers draw on top and win hit tests. onDraw paints each sticker rotated about
 * its centre and places the selected one's handles; a touch-down then picks delete, turn or
 * select, and moves drag or turn and scale the selected sticker. getCropBitmap replays the sticker
 * drawing in the photo's own coordinates.
 */
package com.obletec.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import app.crop.DensityUtil
import app.ui.core.ui.StickerBean
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.min
import kotlin.math.sin

/**
 * The sticker editor: the photo fitted into the view with up to ten stickers over it. The sticker
 * touched last is selected: its body drags it, the handle at its upper left (deleteDst) removes it,
 * and the one at its lower right (rotateDst) turns and sizes it. getCropBitmap draws the stickers
 * into the photo.
 */
class StickerView2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {
    private val stickers = mutableListOf<StickerBean>()
    private var mainBitmap: Bitmap? = null
    private val imageRect = Rect()
    private val handleRadius = DensityUtil.dp2px(context, 10)
    private val stickerSize = DensityUtil.dp2px(context, 80)
    private val bitmapPaint = Paint(Paint.FILTER_BITMAP_FLAG)
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = DensityUtil.dp2px(context, 1).toFloat()
    }
    private val deletePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#E53935") }
    private val turnPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#1E88E5") }
    /**
     * Set on a touch-down on the turn handle and read by every following move of that gesture.
     */
    private var turning = false
    /**
     * Position of the previous touch event, so each move drags by the change since then.
     */
    private var lastX = 0f
    private var lastY = 0f

    /** Loads the photo at this path, fitted inside the view less 10 dp each side; call after layout. */
    fun setImgUris(path: String) {
        val source = BitmapFactory.decodeFile(path) ?: return
        val padding = DensityUtil.dp2px(context, 10)
        // Fits the whole photo: a 1080×1500 view with 30 px padding and a 3000×4000 photo gives
        // min(1020/3000, 1440/4000) = 0.34, so 1020×1360.
        val scale = min((width - padding * 2f) / source.width, (height - padding * 2f) / source.height)
        val scaled = Bitmap.createScaledBitmap(source, (source.width * scale).toInt(), (source.height * scale).toInt(), true)
        // A mutable ARGB_8888 copy, because getCropBitmap draws the stickers into it through a
        // Canvas.
        mainBitmap = scaled.copy(Bitmap.Config.ARGB_8888, true)
        // Centres the photo: with the numbers above, left = 30 and top = (1500 − 1360) / 2 = 70.
        val left = (width - scaled.width) / 2
        val top = (height - scaled.height) / 2
        imageRect.set(left, top, left + scaled.width, top + scaled.height)
        invalidate()
    }

    /** Adds the sticker in the middle of the photo, selected; false, and nothing added, once ten are there. */
    fun addSticker(resId: Int): Boolean {
        if (stickers.size >= MAX_STICKERS) return false
        stickers.forEach { it.select = false }
        val sticker = StickerBean()
        sticker.resId = resId
        sticker.bitmap = BitmapFactory.decodeResource(resources, resId)
        sticker.centerX = imageRect.centerX()
        sticker.centerY = imageRect.centerY()
        // Every sticker starts as a stickerSize square, whatever the resource's own shape.
        sticker.rectF = RectF(
            sticker.centerX - stickerSize / 2f, sticker.centerY - stickerSize / 2f,
            sticker.centerX + stickerSize / 2f, sticker.centerY + stickerSize / 2f
        )
        sticker.select = true
        stickers.add(sticker)
        invalidate()
        return true
    }

    /** Draws the stickers into the photo and returns it; null before a photo is loaded. */
    fun getCropBitmap(): Bitmap? {
        val bitmap = mainBitmap ?: return null
        val canvas = Canvas(bitmap)
        // Sticker positions are in view coordinates, so the canvas is moved by the photo's offset
        // and a sticker at imageRect.left lands on the bitmap's column 0. Drawing goes straight
        // into mainBitmap, which is also what onDraw shows.
        canvas.translate(-imageRect.left.toFloat(), -imageRect.top.toFloat())
        stickers.forEach { drawSticker(canvas, it) }
        return bitmap
    }

    fun recycleBitmaps() {
        mainBitmap?.recycle()
        mainBitmap = null
        stickers.forEach { it.bitmap?.recycle() }
        stickers.clear()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val bitmap = mainBitmap ?: return
        canvas.drawBitmap(bitmap, null, imageRect, bitmapPaint)
        for (sticker in stickers) {
            drawSticker(canvas, sticker)
            if (sticker.select != true) continue
            canvas.save()
            canvas.rotate(sticker.degrees.toFloat(), sticker.centerX.toFloat(), sticker.centerY.toFloat())
            canvas.drawRect(sticker.rectF!!, borderPaint)
            canvas.restore()
            // Handle positions are recomputed each frame and stored on the sticker, so touch tests
            // use where they were last drawn.
            sticker.deleteDst = handle(sticker, -1)
            sticker.rotateDst = handle(sticker, 1)
            canvas.drawCircle(sticker.deleteDst!!.exactCenterX(), sticker.deleteDst!!.exactCenterY(), handleRadius.toFloat(), deletePaint)
            canvas.drawCircle(sticker.rotateDst!!.exactCenterX(), sticker.rotateDst!!.exactCenterY(), handleRadius.toFloat(), turnPaint)
        }
    }

    private fun drawSticker(canvas: Canvas, sticker: StickerBean) {
        val bitmap = sticker.bitmap ?: return
        canvas.save()
        canvas.rotate(sticker.degrees.toFloat(), sticker.centerX.toFloat(), sticker.centerY.toFloat())
        canvas.drawBitmap(bitmap, null, sticker.rectF!!, bitmapPaint)
        canvas.restore()
    }

    /** The handle square at the sticker's upper left corner (side -1) or lower right (side 1), turned with it. */
    private fun handle(sticker: StickerBean, side: Int): Rect {
        val rect = sticker.rectF!!
        // Rotates the corner offset by the sticker's angle: at 90° the upper-left offset (−w/2,
        // −h/2) becomes (h/2, −w/2), the upper right on screen.
        val corner = turn(side * rect.width() / 2, side * rect.height() / 2, sticker.degrees)
        val x = (sticker.centerX + corner.x).toInt()
        val y = (sticker.centerY + corner.y).toInt()
        return Rect(x - handleRadius, y - handleRadius, x + handleRadius, y + handleRadius)
    }

    private fun turn(dx: Float, dy: Float, degrees: Int): PointF {
        val radians = Math.toRadians(degrees.toDouble())
        return PointF(
            (dx * cos(radians) - dy * sin(radians)).toFloat(),
            (dx * sin(radians) + dy * cos(radians)).toFloat()
        )
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x
        val y = event.y
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                val selected = stickers.lastOrNull { it.select == true }
                turning = false
                // The handles are checked before the sticker bodies, so a handle lying over
                // another sticker still acts on the selected one.
                if (selected?.deleteDst?.contains(x.toInt(), y.toInt()) == true) {
                    stickers.remove(selected)
                } else if (selected?.rotateDst?.contains(x.toInt(), y.toInt()) == true) {
                    turning = true
                } else {
                    // The hit test uses the unrotated rectF and the topmost sticker wins; a touch
                    // on empty space deselects all.
                    val hit = stickers.lastOrNull { it.rectF!!.contains(x, y) }
                    stickers.forEach { it.select = it === hit }
                }
                lastX = x
                lastY = y
                invalidate()
            }
            MotionEvent.ACTION_MOVE -> {
                val sticker = stickers.lastOrNull { it.select == true } ?: return true
                if (turning) {
                    val rect = sticker.rectF!!
                    // The angle is the finger's direction minus the unrotated corner's: for a
                    // square that corner is at 45°, so a finger straight below the centre gives 90
                    // − 45 = 45°.
                    val dx = x - sticker.centerX
                    val dy = y - sticker.centerY
                    // The lower right corner follows the finger: its angle and distance from the centre.
                    sticker.degrees = (Math.toDegrees(atan2(dy, dx).toDouble() - atan2(rect.height(), rect.width()).toDouble())).toInt()
                    // Scales the box so its corner sits at the finger's distance: a 240 px square
                    // has its corner about 170 px out, so a finger 85 px out gives factor 0.5. The
                    // floor keeps the width at least MIN_SCALE × stickerSize, here 0.3 × 240 = 72
                    // px.
                    val factor = (hypot(dx, dy) / hypot(rect.width() / 2, rect.height() / 2)).coerceAtLeast(MIN_SCALE * stickerSize / rect.width())
                    rect.set(
                        sticker.centerX - rect.width() / 2 * factor, sticker.centerY - rect.height() / 2 * factor,
                        sticker.centerX + rect.width() / 2 * factor, sticker.centerY + rect.height() / 2 * factor
                    )
                } else {
                    // Drags by the change since the last event, then rounds the centre back into
                    // the integer fields that rotation and the handles use.
                    sticker.rectF!!.offset(x - lastX, y - lastY)
                    sticker.centerX = sticker.rectF!!.centerX().toInt()
                    sticker.centerY = sticker.rectF!!.centerY().toInt()
                }
                lastX = x
                lastY = y
                invalidate()
            }
        }
        // Returning true for every event keeps the gesture's move events coming to this view.
        return true
    }

    companion object {
        const val MAX_STICKERS = 10
        private const val MIN_SCALE = 0.3f
    }
}

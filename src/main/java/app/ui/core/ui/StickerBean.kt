/*
 * Holds one sticker's bounds, the rectangles for its rotate and delete handles, its rotation in
 * degrees and its center. It also keeps the image as a bitmap or a resource id, plus a nullable
 * selection flag.
 */
package app.ui.core.ui

import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.RectF

class StickerBean {
    var rectF: RectF? = null
    var rotateDst: Rect? = null
    var deleteDst: Rect? = null
    var degrees: Int = 0
    var centerX: Int = 0
    var centerY: Int = 0
    var bitmap: Bitmap? = null
    var resId: Int? = null
    var select: Boolean? = false

    constructor()

    override fun toString(): String {
        return ("StickerBean(rectF=" + rectF + ", rotateDst=" + rotateDst + ", deleteDst="
                + deleteDst + ", degrees=" + degrees + ", centerX=" + centerX + ", centerY=" + centerY
                + ", bitmap=" + bitmap + ", resId=" + resId + ", select=" + select + ")")
    }
}

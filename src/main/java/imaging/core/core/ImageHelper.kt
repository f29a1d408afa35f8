/*
 * Sets a drawable resource as an ImageView's picture in one static call.
 */
package imaging.core.core

import android.widget.ImageView

object ImageHelper {
    fun setImageResource(view: ImageView, resId: Int) {
        view.setImageResource(resId)
    }
}

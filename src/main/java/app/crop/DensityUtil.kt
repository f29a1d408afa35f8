package app.crop

import android.content.Context

/** dp to pixels for the edit and crop views. */
object DensityUtil {
    @JvmStatic
    fun dp2px(context: Context, dp: Int): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}

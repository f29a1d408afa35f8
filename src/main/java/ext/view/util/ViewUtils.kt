package ext.view.util

import android.view.View

object ViewUtils {
    /** Sets a colour or drawable resource as the view's background. */
    fun setBackgroundRes(view: View, resId: Int) {
        view.setBackgroundResource(resId)
    }
}

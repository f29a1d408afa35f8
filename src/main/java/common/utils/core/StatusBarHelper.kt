package common.utils.core

import android.app.Activity
import android.view.View
import com.gyf.immersionbar.ImmersionBar

/**
 * Lets the screen draw under a transparent status bar while the given title view stays below it.
 */
object StatusBarHelper {
    fun setup(activity: Activity, view: View?) {
        ImmersionBar.with(activity).transparentStatusBar().titleBar(view).init()
    }

    /** Dark status bar icons, for screens with a light top. */
    fun register(activity: Activity) {
        ImmersionBar.with(activity).statusBarDarkFont(true).init()
    }
}

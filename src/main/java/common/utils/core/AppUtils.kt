/*
 * Reads the version name from the package manager's info on this app's own package; a missing name
 * gives "".
 */
package common.utils.core

import com.base.context.AppContext

object AppUtils {
    /** The installed version name, e.g. "1.0.0". */
    fun getVersionName(): String {
        val context = AppContext.getInstance()
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    }
}

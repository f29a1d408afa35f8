/*
 * safeApiCall runs a suspending request and turns any thrown Exception into an ApiResult.Error
 * that wraps an IOException. isNetworkAvailable reports whether the active network uses Wi-Fi,
 * cellular or Ethernet.
 */
package app.common.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import com.base.context.AppContext
import com.model.entity.ApiResult
import java.io.IOException

suspend fun <T> safeApiCall(block: suspend () -> ApiResult<T>): ApiResult<T> =
        try {
            block()
        } catch (e: Exception) {
            ApiResult.Error(IOException("Failed to ad" + e))
        }

fun isNetworkAvailable(): Boolean {
    val cm =
        AppContext.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
    if (Build.VERSION.SDK_INT >= 23) {
        // From API 23 the capabilities are read; a null manager, network or capabilities gives
        // false.
        val capabilities = cm?.getNetworkCapabilities(cm.activeNetwork)

        return capabilities?.let {
            it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                    it.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                    it.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
        } ?: false
    } else {
        // On older releases only Wi-Fi and mobile types count, not Ethernet.
        val networkInfo = cm?.activeNetworkInfo

        return networkInfo?.let {
            it.type == ConnectivityManager.TYPE_WIFI ||
                    it.type == ConnectivityManager.TYPE_MOBILE
        } ?: false
    }
}

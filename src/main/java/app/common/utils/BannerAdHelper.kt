package app.common.utils

import android.app.Activity
import android.view.ViewGroup

/**
 * Stand-in for the app's ad service (banner, interstitial and rewarded ads), which this build
 * does not have: no ad is ever loaded, so an ad container stays empty, and an action waiting
 * behind an ad runs at once.
 */
object BannerAdHelper {
    fun showBanner(activity: Activity, container: ViewGroup?) {
        container?.removeAllViews()
    }

    fun preload(activity: Activity) {
        // No ad network: there is nothing to fetch ahead of time.
    }

    fun afterAd(activity: Activity, action: () -> Unit) {
        action()
    }
}

package common.utils.core

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Keeps the app's open screens (registered as the Application's activity callbacks) so that
 * exitApp() can close them all; the process itself is left to the system.
 */
class SessionManager private constructor() : Application.ActivityLifecycleCallbacks {
    private val activities = mutableListOf<Activity>()

    fun exitApp() {
        activities.toList().forEach { it.finish() }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activities.add(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity)
    }

    override fun onActivityStarted(activity: Activity) = Unit
    override fun onActivityResumed(activity: Activity) = Unit
    override fun onActivityPaused(activity: Activity) = Unit
    override fun onActivityStopped(activity: Activity) = Unit
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

    companion object {
        private val sessionManager by lazy { SessionManager() }

        fun getInstance(): SessionManager = sessionManager
    }
}

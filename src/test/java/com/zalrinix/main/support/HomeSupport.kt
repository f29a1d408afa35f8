package com.zalrinix.main.support

import android.os.Looper
import android.view.View
import com.zalrinix.main.HomeActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import rx.plugins.RxJavaHooks
import rx.schedulers.TestScheduler
import java.util.concurrent.TimeUnit

/**
 * The home screen as a user drives it. The click throttles run on RxJava's computation scheduler;
 * here that is a test clock, so a second tap on the same view passes only after [later].
 */
object HomeSupport {
    private val clock = TestScheduler()

    fun install() {
        RxJavaHooks.setOnComputationScheduler { clock }
    }

    fun uninstall() {
        RxJavaHooks.reset()
    }

    fun later() {
        clock.advanceTimeBy(3, TimeUnit.SECONDS)
    }

    /** Starts the home screen and, when a tab is given, taps it. */
    fun open(tab: Int? = null): HomeActivity {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        tab?.let { tap(home.findViewById(it)) }
        return home
    }

    fun tap(view: View) {
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }
}

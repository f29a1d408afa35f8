/*
 * Drives a first start of the app end to end: it checks that the manifest's launcher is
 * SplashActivity and that the agreement dialog is showing. It then agrees and checks that the next
 * started activity is HomeActivity. When that activity is built, it must show CheckInFragment in
 * fragment_content. An account server is started for the run and stopped in the finally block.
 */
package start

import android.os.Looper
import android.view.View
import com.app.support.startAccountServer
import com.camera.app.ui.CheckInFragment
import com.lorravan.ntycxdqps.splash.SplashActivity
import com.xy.camera.firstrepair.R
import com.zalrinix.main.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun firstStartShowsTheAgreementAndAgreeingOpensHomeOnTheCheckInTab() {
        val server = startAccountServer()
        try {
            val app = RuntimeEnvironment.getApplication()
            val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            assertEquals(SplashActivity::class.java.name, launch.component!!.className)
            val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
            val agreement = ShadowDialog.getLatestDialog()
            assertTrue(agreement.isShowing)

            agreement.findViewById<View>(R.id.agreement_agree).performClick()
            // Running main-looper tasks posted up to 5 s ahead lets any delayed move on from the
            // splash happen.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))

            val next = shadowOf(splash).nextStartedActivity
            assertEquals(HomeActivity::class.java.name, next.component!!.className)
            // Robolectric only records the started intent, so the test builds HomeActivity from it
            // itself.
            val home = Robolectric.buildActivity(HomeActivity::class.java, next).setup().get()
            val page = home.supportFragmentManager.findFragmentById(R.id.fragment_content)
            assertTrue(page is CheckInFragment && page.isVisible)
        } finally {
            server.stop()
        }
    }
}

package com.app

import android.os.Bundle
import android.os.Looper
import android.view.View
import app.common.utils.PreferenceHelper
import backend.StandInServer
import com.app.support.awaitAccount
import com.app.support.startAccountServer
import com.lorravan.ntycxdqps.splash.SplashActivity
import com.xy.camera.firstrepair.R
import com.zalrinix.main.HomeActivity
import common.privacy.store.AgreementStore
import common.ui.dialog.privacy.AgreementDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashTest {
    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        server = startAccountServer()
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Pins the jump home to the window between 4.9 s and 5.0 s of main-looper time. idleFor moves
     * that clock forward; the real time spent in awaitAccount does not, so waiting for the server
     * never uses up the delay.
     */
    private fun assertGoesHomeAfterFiveSeconds(splash: SplashActivity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900))
        assertNull(shadowOf(splash).nextStartedActivity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // The first and only started activity must be HomeActivity; nextStartedActivity also
        // consumes it.
        assertEquals(HomeActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun firstStartAgreeStoresConsentFetchesTokenAndLinksThenGoesHome() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // On a first launch the agreement dialog is shown during setup, so it is the latest
        // dialog.
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is AgreementDialog && dialog.isShowing)

        dialog.findViewById<View>(R.id.agreement_agree).performClick()

        // Consent is stored during the click itself, before any server reply.
        assertTrue(AgreementStore.isAgreed())
        // The token and the detailed list link come from the server and land on other threads, so
        // poll until both are non-empty.
        awaitAccount {
            PreferenceHelper.getString("login_token").isNotEmpty() &&
                PreferenceHelper.getString("detailed_list_agreement").isNotEmpty()
        }
        // The other links are the server's base URL plus a fixed path, for example baseUrl +
        // "pages/privacy".
        assertEquals(server.baseUrl + "pages/privacy", PreferenceHelper.getString("privacy_agreement"))
        assertEquals(server.baseUrl + "pages/user", PreferenceHelper.getString("user_agreement"))
        assertEquals(server.baseUrl + "pages/sdk-list", PreferenceHelper.getString("sdk_list_agreement"))
        assertGoesHomeAfterFiveSeconds(splash)
    }

    @Test
    fun disagreeClosesTheApp() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Refusing in the dialog closes the splash.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.agreement_disagree).performClick()

        assertTrue(splash.isFinishing)
        // Refusing leaves consent unset and starts no other screen.
        assertFalse(AgreementStore.isAgreed())
        assertNull(shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun laterStartSkipsTheDialog() {
        // Must be set before the activity is built, so that the splash sees an earlier consent.
        AgreementStore.setAgreed(true)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

        // A null result means no dialog has been shown at all during this test.
        assertNull(ShadowDialog.getLatestDialog())
        // Only the token is awaited here; the links are not checked on this path.
        awaitAccount { PreferenceHelper.getString("login_token").isNotEmpty() }
        assertGoesHomeAfterFiveSeconds(splash)
    }

    @Test
    fun baiduChannelGetsTheFixedLinks() {
        // The metadata must be in place before setup. With the channel "baidu" the splash stores
        // fixed links on one host instead of links built from the server URL.
        RuntimeEnvironment.getApplication().applicationInfo.metaData = Bundle().apply { putString("UMENG_CHANNEL", "baidu") }
        Robolectric.buildActivity(SplashActivity::class.java).setup()

        // There is no polling before these checks, so the fixed links must already be stored by
        // the end of setup.
        assertTrue(PreferenceHelper.getString("privacy_agreement").startsWith("https://h5.vendorname.example/"))
        assertTrue(PreferenceHelper.getString("detailed_list_agreement").startsWith("https://h5.vendorname.example/"))
    }
}

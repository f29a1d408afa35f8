/*
 * Drives LoginActivity through requesting an SMS code and logging in against the account server.
 * setUp starts the server, keeps the TestScheduler from throttleClock and marks the network
 * online. tearDown stops the server and resets RxJavaHooks. clock.pass() advances that scheduler
 * between clicks, and awaitAccount waits for server round trips. A login counts as done when the
 * activity finishes with result 200 and the login preferences are set.
 */
package com.app

import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.common.utils.PreferenceHelper
import backend.StandInServer
import com.app.support.awaitAccount
import com.app.support.pass
import com.app.support.setOnline
import com.app.support.smsCodes
import com.app.support.startAccountServer
import com.app.support.throttleClock
import com.app.ui.login.LoginActivity
import com.xy.camera.firstrepair.R
import common.web.core.page.WebPageActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import rx.plugins.RxJavaHooks
import rx.schedulers.TestScheduler
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    private val phone = "13812345678"
    private lateinit var server: StandInServer
    private lateinit var clock: TestScheduler
    private lateinit var login: LoginActivity

    @Before
    fun setUp() {
        server = startAccountServer()
        // Kept so tests can advance it between clicks.
        clock = throttleClock()
        setOnline(true)
    }

    @After
    fun tearDown() {
        server.stop()
        // Clears RxJava hooks so nothing set during the test carries over to later tests.
        RxJavaHooks.reset()
    }

    private fun open() {
        login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
    }

    private fun phoneField() = login.findViewById<EditText>(R.id.cwuwa_oevbdvr_ldjlk_uyegydt)
    private fun codeField() = login.findViewById<EditText>(R.id.quon_pexa_dvxxn)
    private fun codeButton() = login.findViewById<TextView>(R.id.mcotp_qnslg_mhjy)
    private fun loginButton() = login.findViewById<TextView>(R.id.edmq_biwat_qyklz_gbtx)

    /** Asks for a code for the phone and returns the one the server logged. */
    private fun requestCode(): String {
        phoneField().setText(phone)
        codeButton().performClick()
        // The server records every code it sends, per phone; a non-empty list means the request
        // reached it.
        awaitAccount { server.smsCodes(phone).isNotEmpty() }
        return server.smsCodes(phone).last()
    }

    private fun awaitLoggedIn() {
        awaitAccount { login.isFinishing }
        assertEquals(200, shadowOf(login).resultCode)
        assertTrue(PreferenceHelper.getBoolean("is_login"))
        assertEquals(phone, PreferenceHelper.getString("login_phone"))
    }

    @Test
    fun codeThenLoginStoresTheSessionAndReturns200() {
        open()
        val code = requestCode()
        assertEquals("短信发送成功", ShadowToast.getTextOfLatestToast())
        // The countdown shows 59 s right after a successful send.
        assertEquals("重新获取（59s）", codeButton().text.toString())

        // This image must be clicked before login is accepted; the agreement test below shows that
        // skipping it gets login refused.
        login.findViewById<ImageView>(R.id.uqc_ycdm_uqnnak).performClick()
        codeField().setText(code)
        assertTrue(loginButton().isEnabled)
        loginButton().performClick()

        awaitLoggedIn()
        assertTrue(PreferenceHelper.getString("login_token").isNotEmpty())
    }

    @Test
    fun expiredTokenIsRenewedAndAWrongCodeShowsTheServersMessage() {
        // A token the server never issued is preset, so the first login runs into an expired
        // token.
        PreferenceHelper.put("login_token", "token-from-an-earlier-run")
        open()
        val code = requestCode()
        login.findViewById<ImageView>(R.id.uqc_ycdm_uqnnak).performClick()
        // Any code other than the real one makes the server reject the attempt.
        codeField().setText(if (code == "0000") "1111" else "0000")
        loginButton().performClick()

        awaitAccount { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        // The stored token changed even though login failed, so a new token was fetched after the
        // old one was refused.
        assertNotEquals("token-from-an-earlier-run", PreferenceHelper.getString("login_token"))
        assertFalse(login.isFinishing)

        codeField().setText(code)
        // Advances the scheduler between two clicks on the login button.
        clock.pass()
        loginButton().performClick()
        awaitLoggedIn()
    }

    @Test
    fun codeRequestChecksNetworkPhoneAndCountdown() {
        open()
        // Going offline after open shows that connectivity is checked at click time.
        setOnline(false)
        phoneField().setText(phone)
        codeButton().performClick()
        assertEquals("网络请求错误，请检查网络状态", ShadowToast.getTextOfLatestToast())

        setOnline(true)
        // Eleven digits starting with 12 are still rejected, so the check covers the prefix as
        // well as the length.
        phoneField().setText("12812345678")
        clock.pass()
        codeButton().performClick()
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast())

        clock.pass()
        requestCode()
        clock.pass()
        // During the countdown a click shows no toast and sends nothing; the final wait for two
        // codes confirms that no extra request went out.
        val toasts = ShadowToast.shownToastCount()
        codeButton().performClick()
        assertEquals(toasts, ShadowToast.shownToastCount())

        // 60 s of looper time runs the whole countdown, so the button reads 重新获取 again and a
        // second code can be requested.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        assertEquals("重新获取", codeButton().text.toString())
        clock.pass()
        codeButton().performClick()
        awaitAccount { server.smsCodes(phone).size == 2 }
    }

    @Test
    fun loginNeedsTheAgreementWhoseLinksOpenTheWebPages() {
        // The user agreement URL is read from preferences and here points at the server's page.
        PreferenceHelper.put("user_agreement", server.baseUrl + "pages/user")
        open()
        val code = requestCode()
        codeField().setText(code)
        loginButton().performClick()
        // Without the agreement click, login is refused locally with a toast.
        assertEquals("登录需要同意用户协议", ShadowToast.getTextOfLatestToast())
        assertFalse(login.isFinishing)

        val text = login.findViewById<TextView>(R.id.slg_mqxvhig_ijvwrrt).text as Spanned
        // The agreement text holds two clickable spans: the first opens the user agreement URL,
        // the second a page titled 隐私协议.
        val links = text.getSpans(0, text.length, ClickableSpan::class.java)
        assertEquals(2, links.size)
        links[0].onClick(login.findViewById(R.id.slg_mqxvhig_ijvwrrt))
        val page = shadowOf(login).nextStartedActivity
        assertEquals(WebPageActivity::class.java.name, page.component!!.className)
        assertEquals(server.baseUrl + "pages/user", page.getStringExtra(WebPageActivity.EXTRA_URL))
        links[1].onClick(login.findViewById(R.id.slg_mqxvhig_ijvwrrt))
        assertEquals("隐私协议", shadowOf(login).nextStartedActivity.getStringExtra(WebPageActivity.EXTRA_TITLE))
    }
}

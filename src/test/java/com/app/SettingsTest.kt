/*
 * Covers SettingsActivity. Its entries launch screens or WebPageActivity with URLs read from
 * preferences, the avatar makes a round trip through LoginActivity, update checks go to the
 * account server, and two confirm flows clear login and consent. nextScreen pops the next started
 * intent, so each click must be followed by exactly one nextScreen call to keep later checks
 * aligned. A fresh server is started before each test, and restartServerOffering swaps in one
 * whose data file offers a different version.
 */
package com.app

import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import app.common.utils.PreferenceHelper
import backend.StandInServer
import com.app.support.awaitAccount
import com.app.support.startAccountServer
import com.app.ui.activity.AboutActivity
import com.app.ui.activity.FeedbackActivity
import com.app.ui.activity.SettingsActivity
import com.app.ui.login.LoginActivity
import com.xy.camera.firstrepair.R
import common.dialog.core.ConfirmDialog
import common.dialog.core.RevokeDialog
import common.dialog.core.UpdateDialog
import common.privacy.store.AgreementStore
import common.utils.core.AppUtils
import common.web.core.page.WebPageActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private lateinit var server: StandInServer
    private lateinit var settings: SettingsActivity

    @Before
    fun setUp() {
        server = startAccountServer()
    }

    @After
    fun tearDown() = server.stop()

    private fun open() {
        settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
    }

    private fun click(id: Int) = settings.findViewById<View>(id).performClick()

    private fun text(id: Int) = settings.findViewById<TextView>(id).text.toString()

    private fun nextScreen(): Pair<String, String?> =
        shadowOf(settings).nextStartedActivity.let { it.component!!.className to it.getStringExtra(WebPageActivity.EXTRA_URL) }

    @Test
    fun entriesOpenTheirScreensAndPages() {
        // The four agreement URLs are read from preferences, and pointing each at its own page
        // shows that every entry uses its own key.
        PreferenceHelper.put("privacy_agreement", server.baseUrl + "pages/privacy")
        PreferenceHelper.put("user_agreement", server.baseUrl + "pages/user")
        PreferenceHelper.put("sdk_list_agreement", server.baseUrl + "pages/sdk-list")
        PreferenceHelper.put("detailed_list_agreement", server.baseUrl + "pages/info-list")
        open()
        // The version label is V, a space, then the version name.
        assertEquals("V " + AppUtils.getVersionName(), text(R.id.tv_version))
        val web = WebPageActivity::class.java.name

        click(R.id.rl_about)
        assertEquals(AboutActivity::class.java.name, nextScreen().first)
        click(R.id.rl_feedback)
        assertEquals(FeedbackActivity::class.java.name, nextScreen().first)
        click(R.id.rl_privacy_policy)
        assertEquals(web to server.baseUrl + "pages/privacy", nextScreen())
        click(R.id.rl_user_agreement)
        assertEquals(web to server.baseUrl + "pages/user", nextScreen())
        click(R.id.rl_sdk_list)
        assertEquals(web to server.baseUrl + "pages/sdk-list", nextScreen())
        click(R.id.rl_info_list)
        assertEquals(web to server.baseUrl + "pages/info-list", nextScreen())
        click(R.id.tv_icp)
        // The filing-number entry opens a fixed page, not one read from preferences.
        assertEquals(web to "https://beian.miit.gov.cn/#/Integrated/recordQuery", nextScreen())

        click(R.id.cb_personalized)
        assertTrue(settings.findViewById<CheckBox>(R.id.cb_personalized).isChecked)
        // Toggling the checkbox stores its state under person_p.
        assertTrue(PreferenceHelper.getBoolean("person_p"))
    }

    @Test
    fun avatarLogsInAndLogoutSignsOut() {
        open()
        assertEquals("点击头像登录", text(R.id.tv_user_name))
        assertEquals(View.GONE, settings.findViewById<View>(R.id.tv_logout).visibility)

        click(R.id.iv_avatar)
        // The avatar starts LoginActivity for a result; the test writes the preferences a login
        // would store and answers with 200 in its place.
        val request = shadowOf(settings).nextStartedActivityForResult
        assertEquals(LoginActivity::class.java.name, request.intent.component!!.className)
        PreferenceHelper.put("is_login", true)
        PreferenceHelper.put("login_phone", "13812345678")
        shadowOf(settings).receiveResult(request.intent, 200, null)
        // The shown name hides the middle four digits of the 11-digit phone: 13812345678 becomes
        // 138****5678.
        assertEquals("138****5678", text(R.id.tv_user_name))
        assertEquals(View.VISIBLE, settings.findViewById<View>(R.id.tv_logout).visibility)

        click(R.id.tv_logout)
        // Logout clears is_login and brings the logged-out view back at once.
        assertFalse(PreferenceHelper.getBoolean("is_login"))
        assertEquals("点击头像登录", text(R.id.tv_user_name))
        assertEquals(View.GONE, settings.findViewById<View>(R.id.tv_logout).visibility)
    }

    @Test
    fun checkUpdateShowsTheNewerVersionOrSaysItIsTheLatest() {
        open()
        click(R.id.rl_check_update)
        awaitAccount { ShadowDialog.getLatestDialog() is UpdateDialog }
        val dialog = ShadowDialog.getLatestDialog()
        // The server's default data offers 1.1.0 with these notes, treated as newer than the app.
        assertEquals("发现新版本 V1.1.0", dialog.findViewById<TextView>(R.id.update_title).text.toString())
        assertEquals("1. 新增水印样式\n2. 修复已知问题", dialog.findViewById<TextView>(R.id.update_body).text.toString())

        // Offering the app's own version makes the app report that it is up to date.
        restartServerOffering(AppUtils.getVersionName())
        open()
        click(R.id.rl_check_update)
        awaitAccount { ShadowToast.getTextOfLatestToast() == "您已是最新版本" }
    }

    @Test
    fun checkUpdateOffersAVersionWithOneMoreSegment() {
        // Appending .1 gives a version with one more segment and the same prefix, for example X
        // and X.1, which must still count as newer.
        restartServerOffering(AppUtils.getVersionName() + ".1")
        open()
        click(R.id.rl_check_update)
        awaitAccount { ShadowDialog.getLatestDialog() is UpdateDialog }
    }

    /** Restarts the server with its data file offering the given version instead of 1.1.0. */
    private fun restartServerOffering(version: String) {
        server.stop()
        val data = File.createTempFile("server-data", ".json")
        // Swaps the quoted 1.1.0 in the data file; the path is relative to the directory the tests
        // run from.
        data.writeText(File("stubs/backend/server-data.json").readText().replace("\"1.1.0\"", "\"$version\""))
        server = startAccountServer(data)
    }

    private fun confirm(dialog: android.app.Dialog) = dialog.findViewById<View>(R.id.confirm_ok).performClick()

    @Test
    fun cancelAccountAsksTwiceThenClearsLoginAndConsentAndCloses() {
        // Consent and a logged-in session are set first so that their clearing can be seen.
        AgreementStore.setAgreed(true)
        PreferenceHelper.put("is_login", true)
        PreferenceHelper.put("login_token", "t")
        PreferenceHelper.put("login_phone", "13812345678")
        open()
        click(R.id.rl_cancel_account)
        val first = ShadowDialog.getLatestDialog()
        assertTrue(first is ConfirmDialog)
        confirm(first)
        val second = ShadowDialog.getLatestDialog()
        // The first confirm opens a second, different confirm dialog instead of acting at once.
        assertTrue(second is ConfirmDialog && second !== first && second.isShowing)
        confirm(second)
        assertEquals("已注销，3s后将自动退出应用", ShadowToast.getTextOfLatestToast())

        // Clearing and finishing are checked after 3 s of looper time, the delay the toast
        // announces.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertFalse(PreferenceHelper.getBoolean("is_login"))
        assertEquals("", PreferenceHelper.getString("login_token"))
        assertEquals("", PreferenceHelper.getString("login_phone"))
        assertFalse(AgreementStore.isAgreed())
        assertTrue(settings.isFinishing)
    }

    @Test
    fun revokeAgreementClearsConsentAndCloses() {
        AgreementStore.setAgreed(true)
        open()
        click(R.id.rl_revoke_agreement)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is RevokeDialog)
        confirm(dialog)
        // The same 3 s wait comes before consent is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertFalse(AgreementStore.isAgreed())
        assertTrue(settings.isFinishing)
    }
}

/*
 * Runs FeedbackActivity against the account server. The intent's feedbackType sets the screen
 * title, and the form is checked locally, with a toast for each refusal. A valid submission goes
 * to the server, which writes it to feedbackFile, and the server's reply becomes the toast shown
 * as the activity finishes. awaitAccount waits for that round trip, judged by the activity
 * finishing.
 */
package com.app

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import backend.StandInServer
import com.app.support.awaitAccount
import com.app.support.startAccountServer
import com.app.ui.activity.FeedbackActivity
import com.xy.camera.firstrepair.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FeedbackTest {
    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        server = startAccountServer()
    }

    @After
    fun tearDown() = server.stop()

    private fun open(type: Int): FeedbackActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), FeedbackActivity::class.java).putExtra("feedbackType", type)
        return Robolectric.buildActivity(FeedbackActivity::class.java, intent).setup().get()
    }

    @Test
    fun checkedFormIsStoredByTheServerWhoseReplyIsShown() {
        // Type 2 opens the screen titled 投诉举报.
        val feedback = open(2)
        assertEquals("投诉举报", feedback.findViewById<TextView>(R.id.fknt_hqeegpd_fyjvxe).text.toString())
        val content = feedback.findViewById<EditText>(R.id.slnie_faannyz_iarxewy)
        val phone = feedback.findViewById<EditText>(R.id.cwuwa_oevbdvr_ldjlk_uyegydt)
        val submit = feedback.findViewById<View>(R.id.clmz_hrugsp_dmukls)

        feedback.findViewById<RadioButton>(R.id.hynx_iummxv_nrkr_gojjlmm).performClick()
        // The clicked radio button takes color_text, while the other one shows color_text_5.
        assertEquals(feedback.getColor(R.color.color_text), feedback.findViewById<RadioButton>(R.id.hynx_iummxv_nrkr_gojjlmm).currentTextColor)
        assertEquals(feedback.getColor(R.color.color_text_5), feedback.findViewById<RadioButton>(R.id.oxufh_ukryry_oejic).currentTextColor)

        // A ten-digit number is rejected as a phone number.
        phone.setText("1381234567")
        submit.performClick()
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast())
        phone.setText("13812345678")
        // Blank content with a valid phone is refused, because spaces count as empty.
        content.setText("   ")
        submit.performClick()
        assertEquals("反馈内容或者联系人不能为空", ShadowToast.getTextOfLatestToast())
        // Neither refusal finished the activity.
        assertFalse(feedback.isFinishing)

        content.setText("相机打开太慢")
        submit.performClick()
        awaitAccount { feedback.isFinishing }
        // The toast includes the number the server assigned, 1 on the server started for this
        // test.
        assertEquals("感谢您的反馈（编号 1）", ShadowToast.getTextOfLatestToast())
        val stored = server.feedbackFile.readLines().single()
        // The single stored line is JSON holding the submitted content and feedbackType 3, not the
        // 2 the screen was opened with.
        assertTrue(stored.contains("\"content\":\"相机打开太慢\"") && stored.contains("\"feedbackType\":3"))
    }

    @Test
    fun contactDialogCopiesTheNumber() {
        val feedback = open(1)
        assertEquals("意见反馈", feedback.findViewById<TextView>(R.id.fknt_hqeegpd_fyjvxe).text.toString())
        // This view opens a contact dialog, which is then taken as the latest shown dialog.
        feedback.findViewById<View>(R.id.wush_luquurp_tsrqyw_dyetbe).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)

        dialog.findViewById<View>(R.id.dialog_feedback_copy).performClick()
        val clipboard = feedback.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Copy puts the number on the system clipboard and confirms with a toast.
        assertEquals("123456789", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast())
        dialog.findViewById<View>(R.id.dialog_feedback_close).performClick()
        assertFalse(dialog.isShowing)
    }
}

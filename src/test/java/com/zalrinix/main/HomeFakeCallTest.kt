/*
 * Drives the fake call page on the home screen. It picks a delay and a call style through their
 * picker activities, types the caller name and number into dialogs, then starts the call and waits
 * out the delay on the main looper. pick() starts a picker from home, taps an option and hands the
 * picker's result back to home. type() fills and confirms the latest dialog. startAndWait checks
 * that CallStateManager moves from Pending to Active exactly when the delay ends. Hanging up must
 * leave the state Stopped.
 */
package com.zalrinix.main

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.os.Vibrator
import android.view.View
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import appcore.call.helper.state.CallState
import appcore.call.helper.state.CallStateManager
import com.lorbebex.IncomingCallActivity
import com.lorbebex.StyleSettingsActivity
import com.lorbebex.TimeSettingsActivity
import com.xy.camera.firstrepair.R
import com.zalrinix.main.support.HomeSupport
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HomeFakeCallTest {
    /**
     * Assigned at the start of each test and read again in close() after it.
     */
    private lateinit var home: HomeActivity

    @Before
    fun clock() = HomeSupport.install()

    @After
    fun close() {
        // The call settings page leaves EventBus when its view goes.
        home.supportFragmentManager.beginTransaction().remove(home.callFragment!!).commitNow()
        HomeSupport.uninstall()
    }

    /** Opens a picker from its row, chooses its option [index] and hands the result back. */
    private fun pick(row: Int, screen: Class<out Activity>, index: Int): Intent {
        HomeSupport.tap(home.findViewById(row))
        val request = shadowOf(home).nextStartedActivity
        assertEquals(screen.name, request.component!!.className)
        val picker = Robolectric.buildActivity(screen, request).setup().get()
        // The picker must finish itself as soon as an option is tapped.
        HomeSupport.tap(picker.findViewById<RadioGroup>(R.id.rg_call_options).getChildAt(index))
        assertTrue(picker.isFinishing)
        val answer = shadowOf(picker)
        // Robolectric does not pass results between activities on its own. The picker's result
        // code and intent are handed to home by hand, as onActivityResult would receive them.
        shadowOf(home).receiveResult(request, answer.resultCode, answer.resultIntent)
        return request
    }

    private fun type(row: Int, text: String) {
        HomeSupport.tap(home.findViewById(row))
        // The latest dialog is the one the row tap just opened.
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.et_picker_text).setText(text)
        HomeSupport.tap(dialog.findViewById(R.id.tv_picker_confirm))
    }

    private fun label(id: Int) = home.findViewById<TextView>(id).text.toString()

    /** Taps start and waits the delay out; returns the incoming-call screen that opened. */
    private fun startAndWait(seconds: Long): IncomingCallActivity {
        HomeSupport.later()
        HomeSupport.tap(home.findViewById(R.id.tv_start))
        assertTrue(CallStateManager.currentState() is CallState.Pending)
        // Idling one second short of the delay must start nothing; the final second must start the
        // call. With 10 s, that is 9 s with no activity, then 1 s more.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds - 1))
        assertNull(shadowOf(home.application).peekNextStartedActivity())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The call is read from the application's shadow, not home's, so it is started through the
        // application context.
        val call = shadowOf(home.application).nextStartedActivity
        assertEquals(IncomingCallActivity::class.java.name, call.component!!.className)
        assertTrue(CallStateManager.currentState() is CallState.Active)
        return Robolectric.buildActivity(IncomingCallActivity::class.java, call).setup().get()
    }

    @Test
    fun chosenCallRingsAfterTheDelayAndHangsUp() {
        home = HomeSupport.open(R.id.jpgot_nahu_ioat_flefep)
        // The returned intent is the one home sent to the picker, so its extras (time 5, style 1)
        // are what home passed in. The labels checked afterwards show the choice that came back.
        assertEquals(5, pick(R.id.rl_delay_time, TimeSettingsActivity::class.java, 1).getIntExtra("time", 0))
        assertEquals("10s后", label(R.id.tv_delay_time))
        assertEquals(1, pick(R.id.rl_call_style, StyleSettingsActivity::class.java, 1).getIntExtra("style", 0))
        assertEquals("来电样式2", label(R.id.tv_call_style))
        type(R.id.rl_caller_name, "老板")
        type(R.id.rl_caller_number, "10086")
        assertEquals("老板", label(R.id.tv_caller_name))
        assertEquals("10086", label(R.id.tv_caller_number))

        // 10 s matches the chosen delay label, so startAndWait idles 9 s and then 1 s.
        val call = startAndWait(10)
        assertEquals("老板", call.findViewById<TextView>(R.id.tv_call_name).text.toString())
        assertEquals("10086", call.findViewById<TextView>(R.id.tv_call_number).text.toString())
        // Style option 1 colours the call screen's root with element 1 of call_style_colors.
        val style2 = call.resources.getIntArray(R.array.call_style_colors)[1]
        assertEquals(style2, (call.findViewById<View>(R.id.call_root).background as ColorDrawable).color)

        HomeSupport.tap(call.findViewById(R.id.tv_hang_up))
        assertTrue(call.isFinishing)
        assertTrue(CallStateManager.currentState() === CallState.Stopped)

        // A new start works again, now vibrating and ringing.
        HomeSupport.tap(home.findViewById(R.id.cb_primary_option))
        HomeSupport.tap(home.findViewById(R.id.cb_secondary_option))
        // Starting again after a hang-up shows that the Stopped state accepts a new Pending call.
        val again = startAndWait(10)
        assertEquals("老板", again.findViewById<TextView>(R.id.tv_call_name).text.toString())
        assertTrue(shadowOf(again.getSystemService(Vibrator::class.java)).isVibrating)
        HomeSupport.tap(again.findViewById(R.id.tv_hang_up))
        assertTrue(again.isFinishing)
    }
}

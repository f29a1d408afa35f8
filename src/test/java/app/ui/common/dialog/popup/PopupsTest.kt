/*
 * Exercises three popups against a bare AppCompatActivity. open installs a listener that appends
 * each reported number to values, so every assertion compares the full history of confirmed
 * numbers across the whole test. The second test checks which buttons dismiss which dialog, and
 * whether the host activity finishes.
 */
package app.ui.common.dialog.popup

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.library.widget.view.wheel.WheelView
import com.xy.camera.firstrepair.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PopupsTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val values = mutableListOf<Int>()

    /**
     * The listener is set before show, and the looper is idled so the wheel is laid out before
     * tests read its height.
     */
    private fun open() = NumberPickerPopup(activity).apply {
        setOnValueSelectedListener { values.add(it) }
        show()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun NumberPickerPopup.click(id: Int) = findViewById<View>(id).performClick()

    @Test
    fun confirmReportsTheChosenAge_cancelReportsNothing() {
        // Confirming without touching the wheel reports 5.
        open().click(R.id.ibvfq_cdexy_plsg)
        assertEquals(listOf(5), values)

        val scrolled = open()
        val wheel = scrolled.findViewById<WheelView>(R.id.phcl_ygbto_qrftpa_suxa)
        // Scrolling by one wheel height and then a down/up touch settles the wheel on a new item;
        // 500 ms of looper time lets the posted scroll work run before confirming, which then
        // reports 70.
        wheel.scrollTo(0, wheel.height)
        val now = SystemClock.uptimeMillis()
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10f, 10f, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        scrolled.click(R.id.ibvfq_cdexy_plsg)
        assertEquals(listOf(5, 70), values)

        val picked = open()
        // Even after index 1 is picked, this button closes the popup without reporting, so values
        // still holds only the two earlier results.
        picked.setSelectedIndex(1)
        picked.click(R.id.mei_iyjeb_hpqi_cjczxq)
        assertFalse(picked.isShowing)
        assertEquals(listOf(5, 70), values)
    }

    @Test
    fun exitPopupClosesItsActivity_dismissPopupOnlyItself_loadingIgnoresBack() {
        val exit = ActivityExitPopup(activity).apply { show() }
        val failure = DismissPopup(activity).apply { show() }
        // DismissPopup's button closes only that popup; the activity keeps running.
        failure.findViewById<View>(R.id.srmyi_mvyojno_vlxtdbf_houbtr).performClick()
        assertFalse(failure.isShowing || activity.isFinishing)

        val loading = CenteredDialog(activity).apply { show() }
        // A back press leaves CenteredDialog showing.
        loading.onBackPressed()
        assertTrue(loading.isShowing)

        // The exit popup's button both dismisses it and finishes the shared activity, which is why
        // this check comes last.
        exit.findViewById<View>(R.id.offxj_kpbd_abvqnf_mbwqm).performClick()
        assertTrue(activity.isFinishing)
        assertFalse(exit.isShowing)
    }
}

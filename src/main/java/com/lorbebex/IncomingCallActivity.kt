/*
 * Keeps a fake incoming call on screen until the EventBus reports it stopped. initV draws the
 * first call from the intent extras, initD subscribes, and update events redraw it through the
 * same showCall path. Both hang-up routes only post a stop request, so the screen stays open until
 * a Stopped event arrives.
 */
package com.lorbebex

import android.media.Ringtone
import android.media.RingtoneManager
import android.os.Bundle
import android.os.Vibrator
import android.view.View
import android.widget.TextView
import app.common.utils.ViewClicks
import appcore.call.helper.state.CallState
import com.bravonex.app.base.BaseActivity
import com.xy.camera.firstrepair.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The fake incoming call: the caller's name and number on the background colour of the chosen
 * style, vibrating and ringing as the request asks. Hanging up (or back) posts StopRequest; the
 * screen closes on the Stopped answer. An UpdateRequest changes the call on screen.
 */
class IncomingCallActivity : BaseActivity() {
    private var ringtone: Ringtone? = null

    override fun getLayoutId(): Int = R.layout.activity_incoming_call

    override fun initV(savedInstanceState: Bundle?) {
        // primaryOption turns on vibration and secondaryOption the ringtone; style defaults to 1.
        showCall(
            intent.getStringExtra("name"),
            intent.getStringExtra("number"),
            intent.getBooleanExtra("primaryOption", false),
            intent.getBooleanExtra("secondaryOption", false),
            intent.getIntExtra("style", 1)
        )
        ViewClicks.clickThrottled(findViewById(R.id.tv_hang_up), object : ViewClicks.OnEventClickListener {
            override fun onEventClick() {
                EventBus.getDefault().post(CallState.StopRequest)
            }
        })
    }

    override fun initD() {
        EventBus.getDefault().register(this)
    }

    private fun showCall(name: String?, number: String?, vibrate: Boolean, ring: Boolean, style: Int) {
        findViewById<TextView>(R.id.tv_call_name).text = name
        findViewById<TextView>(R.id.tv_call_number).text = number
        val colors = resources.getIntArray(R.array.call_style_colors)
        // Styles count from 1, so style 1 takes the first colour of call_style_colors.
        findViewById<View>(R.id.call_root).setBackgroundColor(colors[style - 1])
        // Stops any running vibration and ringtone first, so an update does not stack a second
        // alert on the first.
        stopAlerts()
        // Pattern 0, 1000, 1000 with repeat index 0: vibrate one second, pause one second, and
        // loop from the start until stopAlerts cancels it.
        if (vibrate) getSystemService(Vibrator::class.java)?.vibrate(longArrayOf(0, 1000, 1000), 0)
        if (ring) {
            ringtone = RingtoneManager.getRingtone(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE))
            ringtone?.play()
        }
    }

    private fun stopAlerts() {
        getSystemService(Vibrator::class.java)?.cancel()
        ringtone?.stop()
        ringtone = null
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateRequest(update: CallState.UpdateRequest) {
        showCall(update.name, update.number, update.primaryOption, update.secondaryOption, update.style)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStopped(stopped: CallState.Stopped) {
        finish()
    }

    /**
     * Back does not call super, so it never closes the screen by itself; it asks for a stop like
     * the hang-up button.
     */
    override fun onBackPressed() {
        EventBus.getDefault().post(CallState.StopRequest)
    }

    override fun onDestroy() {
        // Stops the alerts here too, since the repeating vibration runs until it is cancelled.
        stopAlerts()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}

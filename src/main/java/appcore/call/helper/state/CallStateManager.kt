package appcore.call.helper.state

import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.base.context.AppContext
import com.lorbebex.IncomingCallActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Keeps the fake call's state and receives the requests the call settings post: a StartRequest
 * counts the delay down a second at a time (timerValue holds the seconds left) and then opens
 * IncomingCallActivity with the request's name, number, options and style. It registers itself on
 * EventBus when first used.
 */
object CallStateManager {
    private val handler = Handler(Looper.getMainLooper())
    private var state: CallState = CallState.Default
    // The mode of the latest request; requests take it from here while no call is pending or on.
    private var mode = 0
    private var delayTime = 0
    private var timerValue = 0
    private var running = false
    private var request: CallState.StartRequest? = null

    private val countdown = object : Runnable {
        override fun run() {
            if (timerValue > 0) {
                timerValue--
                handler.postDelayed(this, 1000)
            } else {
                showCall()
            }
        }
    }

    init {
        EventBus.getDefault().register(this)
    }

    fun currentState(): CallState = state

    fun currentMode(): Int = mode

    fun setState(newState: CallState) {
        state = newState
    }

    fun setDelayTime(seconds: Int) {
        delayTime = seconds
    }

    fun setTimerValue(seconds: Int) {
        timerValue = seconds
    }

    fun setRunning(isRunning: Boolean) {
        running = isRunning
    }

    /**
     * No call is pending or on screen, so what is kept is from an earlier run.
     */
    fun needsReset(): Boolean = !running

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStartRequest(start: CallState.StartRequest) {
        handler.removeCallbacks(countdown)
        request = start
        mode = start.mode
        state = CallState.Pending(start.mode)
        running = true
        timerValue = delayTime
        handler.post(countdown)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStopped(stopped: CallState.Stopped) {
        handler.removeCallbacks(countdown)
        state = CallState.Stopped
        running = false
    }

    private fun showCall() {
        val start = request ?: return
        state = CallState.Active(start.mode)
        val context = AppContext.getInstance()
        context.startActivity(
            Intent(context, IncomingCallActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("name", start.name)
                .putExtra("number", start.number)
                .putExtra("primaryOption", start.primaryOption)
                .putExtra("secondaryOption", start.secondaryOption)
                .putExtra("style", start.style)
        )
    }
}

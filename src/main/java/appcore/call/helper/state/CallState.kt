package appcore.call.helper.state

/**
 * The fake incoming call's states and the events posted on EventBus about it. A StartRequest
 * makes CallStateManager count down the delay (Pending) and then show the call (Active); an
 * UpdateRequest changes the call on screen; hanging up posts StopRequest, answered by Stopped.
 * In a request, primaryOption makes the phone vibrate and secondaryOption plays the ringtone.
 */
abstract class CallState {
    object Default : CallState()
    object Stopped : CallState()
    object StopRequest : CallState()

    class Pending(private val mode: Int) : CallState() {
        fun mode() = mode
    }

    class Active(private val mode: Int) : CallState() {
        fun mode() = mode
    }

    class StartRequest(
        val mode: Int,
        val name: String,
        val number: String,
        val primaryOption: Boolean,
        val secondaryOption: Boolean,
        val style: Int
    ) : CallState()

    class UpdateRequest(
        val mode: Int,
        val name: String,
        val number: String,
        val primaryOption: Boolean,
        val secondaryOption: Boolean,
        val style: Int
    ) : CallState()
}

/*
 * Passes a view's clicks through RxView's throttleFirst, so only the first click in each window
 * reaches the listener. clickThrottle takes the window in milliseconds, and clickThrottled fixes
 * it at two seconds.
 */
package app.common.utils

import android.view.View
import com.jakewharton.rxbinding.view.RxView
import java.util.concurrent.TimeUnit

object ViewClicks {
    fun clickThrottle(
        view: View,
        interval: Long,
        onEvent: OnEventClickListener
    ) {
        RxView.clicks(view)
                .throttleFirst(interval, TimeUnit.MILLISECONDS)
                .subscribe { onEvent.onEventClick() }
    }

    fun clickThrottled(view: View, onEvent: OnEventClickListener) {
        RxView.clicks(view)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe { onEvent.onEventClick() }
    }

    interface OnEventClickListener {
        fun onEventClick()
    }
}

// Stand-in for the SwipeRevealLayout library (com.chauthai.swipereveallayout), which no registry
// serves: a row whose top (last) child slides sideways under a horizontal drag to uncover the child
// below it, laid at the row's end. Only what the app uses is here: the drag and close(animation).
package com.chauthai.swipereveallayout

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import kotlin.math.abs

class SwipeRevealLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var startOffset = 0f
    private var dragging = false

    private val mainView: View
        get() = getChildAt(childCount - 1)

    // How far the top child may slide: the width of the child it uncovers.
    private val revealWidth: Float
        get() = if (childCount > 1) getChildAt(0).width.toFloat() else 0f

    fun close(animation: Boolean) {
        if (childCount == 0) return
        if (animation) mainView.animate().translationX(0f) else mainView.translationX = 0f
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> start(ev)
            MotionEvent.ACTION_MOVE -> if (abs(ev.x - downX) > touchSlop) {
                dragging = true
                parent?.requestDisallowInterceptTouchEvent(true)
            }
        }
        return dragging
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (childCount < 2) return super.onTouchEvent(ev)
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> start(ev)
            MotionEvent.ACTION_MOVE ->
                mainView.translationX = (startOffset + ev.x - downX).coerceIn(-revealWidth, 0f)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Past half the hidden width the row stays open, else it slides back.
                val open = mainView.translationX < -revealWidth / 2
                mainView.animate().translationX(if (open) -revealWidth else 0f)
                dragging = false
            }
        }
        return true
    }

    private fun start(ev: MotionEvent) {
        downX = ev.x
        startOffset = mainView.translationX
        dragging = false
    }
}

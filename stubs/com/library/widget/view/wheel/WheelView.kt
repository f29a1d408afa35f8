// Stand-in for the WheelView of com.library.widget.view.wheel, which no registry serves: a vertical
// scroll list of text rows, three rows high, that settles on the row in the middle and reports it.
package com.library.widget.view.wheel

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

class WheelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ScrollView(context, attrs) {

    abstract class OnWheelViewListener {
        abstract fun onSelected(selectedIndex: Int, selectedItem: String)
    }

    private val column = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    private val itemHeight = (40 * resources.displayMetrics.density).toInt()
    private var items: List<String> = emptyList()
    private var listener: OnWheelViewListener? = null
    private var selectedIndex = 0

    init {
        isVerticalScrollBarEnabled = false
        addView(column)
    }

    fun setItems(list: List<String>) {
        items = list
        column.removeAllViews()
        // One blank row above and one below let the first and the last item reach the middle row.
        (listOf("") + list + listOf("")).forEach { text ->
            column.addView(TextView(context).apply {
                this.text = text
                gravity = Gravity.CENTER
                textSize = 18f
            }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight))
        }
        paintRows()
    }

    fun setOnWheelViewListener(listener: OnWheelViewListener) {
        this.listener = listener
    }

    fun setSelection(index: Int) {
        select(index)
        post { scrollTo(0, selectedIndex * itemHeight) }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * 3, MeasureSpec.EXACTLY))
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        val handled = super.onTouchEvent(ev)
        if (ev.action == MotionEvent.ACTION_UP || ev.action == MotionEvent.ACTION_CANCEL) post(settle)
        return handled
    }

    // Waits until the scroll (a fling too) has stopped, then snaps to the nearest row and reports it.
    private val settle = object : Runnable {
        var lastY = -1

        override fun run() {
            if (scrollY != lastY) {
                lastY = scrollY
                postDelayed(this, 50)
                return
            }
            lastY = -1
            select(Math.round(scrollY.toFloat() / itemHeight))
            smoothScrollTo(0, selectedIndex * itemHeight)
        }
    }

    private fun select(index: Int) {
        if (items.isEmpty()) return
        selectedIndex = index.coerceIn(0, items.size - 1)
        paintRows()
        listener?.onSelected(selectedIndex, items[selectedIndex])
    }

    // The middle (chosen) row is drawn dark, the others light.
    private fun paintRows() {
        for (i in 0 until column.childCount) {
            (column.getChildAt(i) as TextView).setTextColor(if (i - 1 == selectedIndex) Color.BLACK else Color.LTGRAY)
        }
    }
}

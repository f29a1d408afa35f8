// Stand-in for Anko's listener DSL for a SeekBar (org.jetbrains.anko.sdk27.listeners, no longer
// served): onSeekBarChangeListener { onProgressChanged { seekBar, progress, fromUser -> } }.
package org.jetbrains.anko.sdk27.listeners

import android.widget.SeekBar

/**
 * Only progress changes reach a handler here; Anko also lets touch-tracking start and stop be
 * handled.
 */
fun SeekBar.onSeekBarChangeListener(init: __SeekBar_OnSeekBarChangeListener.() -> Unit) {
    setOnSeekBarChangeListener(__SeekBar_OnSeekBarChangeListener().apply(init))
}

class __SeekBar_OnSeekBarChangeListener : SeekBar.OnSeekBarChangeListener {
    private var progressChanged: ((SeekBar?, Int, Boolean) -> Unit)? = null

    fun onProgressChanged(listener: (SeekBar?, Int, Boolean) -> Unit) {
        progressChanged = listener
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        progressChanged?.invoke(seekBar, progress, fromUser)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) = Unit

    override fun onStopTrackingTouch(seekBar: SeekBar?) = Unit
}

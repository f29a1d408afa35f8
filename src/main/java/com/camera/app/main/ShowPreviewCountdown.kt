package com.camera.app.main

import android.view.View
import androidx.camera.view.PreviewView
import com.xy.camera.firstrepair.R
import kotlinx.coroutines.delay

suspend fun CameraActivity2.showPreviewCountdown() {
    // Runs getCountdownSeconds() times, one second apart; zero or negative runs nothing.
    for (i in 0 until getCountdownSeconds()) {
        delay(1000)
        findViewById<PreviewView>(R.id.preview_view).visibility = View.VISIBLE
        showSecondsLeft(i)
    }
}

/*
 * Cycles the camera frame through four sizes on each call and sets the ratio label to match. The
 * preview view's current height, compared with the frame width, decides the next size: a
 * portrait-ratio height goes to 1:1, a square height goes to 9:16, a landscape-ratio height goes
 * to full height, and any other height goes to 3:4. Without camera permission it only calls
 * invokeApplyFlash(0, true).
 */
package com.camera.app.main

import android.Manifest
import android.content.pm.PackageManager
import android.util.Size
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.xy.camera.firstrepair.R

class AspectRatioUpdater(private val activity: CameraActivity2) : () -> Unit {
    override fun invoke() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            val height = activity.previewView.height
            when {
                // Heights are compared by exact integer equality after truncating the product, so
                // a preview height matching none of the three cases falls through to 3:4.
                height == (activity.portraitAspectRatio * activity.getFrameWidth()).toInt() -> {
                    activity.setFrameSize(Size(activity.getFrameWidth(), activity.getFrameWidth()))
                    activity.findViewById<TextView>(R.id.ratio_text).text = "1:1"
                }
                height == activity.getFrameWidth() -> {
                    activity.setFrameSize(
                        Size(activity.getFrameWidth(), (activity.landscapeAspectRatio * activity.getFrameWidth()).toInt())
                    )
                    activity.findViewById<TextView>(R.id.ratio_text).text = "9:16"
                }
                height == (activity.landscapeAspectRatio * activity.getFrameWidth()).toInt() -> {
                    activity.setFrameSize(Size(activity.getFrameWidth(), activity.getFullFrameHeight()))
                    activity.findViewById<TextView>(R.id.ratio_text).text = "full"
                }
                else -> {
                    activity.setFrameSize(Size(activity.getFrameWidth(), (activity.portraitAspectRatio * activity.getFrameWidth()).toInt()))
                    activity.findViewById<TextView>(R.id.ratio_text).text = "3:4"
                }
            }

            // After resizing, the camera is unbound first and invokeToggleTorch is called second.
            activity.invokeUnbindCamera()
            activity.invokeToggleTorch()
        } else {
            activity.invokeApplyFlash(0, true)
        }
    }
}

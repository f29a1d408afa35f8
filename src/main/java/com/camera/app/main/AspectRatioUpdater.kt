package com.camera.app.main

import android.Manifest
import android.util.Size
import android.widget.TextView
import com.xy.camera.firstrepair.R
import u3bduu3186ru317cu317edu317bu3beO.ju25bu4240jqu317cu265u25bbu41bu418u401v.wu317eu318anku2b0u41au417u317bu318au3189.au4240u3189rxu416u265u25bu317cu419

class AspectRatioUpdater(private val activity: CameraActivity2) : () -> Unit {
    override fun invoke() {
        // When this camera permission check fails, the resolution and label stay unchanged and
        // only the flash call runs.
        if (au4240u3189rxu416u265u25bu317cu419(activity).νuㆆrㅼㅾdㅻξO(Manifest.permission.CAMERA)) {
            val height = activity.previewView.height
            // Branches are tried in order, so if two computed heights coincide the earlier one
            // wins. toInt() truncates, so a ratio of 1.5 with 1080 gives 1620 exactly.
            when {
                height == (activity.portraitAspectRatio * activity.readDisplayRotation()).toInt() -> {
                    activity.setTargetResolution2(Size(activity.readDisplayRotation(), activity.readDisplayRotation()))
                    activity.findViewById<TextView>(R.id.ratio_text).text = "1:1"
                }
                height == activity.readDisplayRotation() -> {
                    activity.setTargetResolution2(
                        Size(activity.readDisplayRotation(), (activity.landscapeAspectRatio * activity.readDisplayRotation()).toInt())
                    )
                    activity.findViewById<TextView>(R.id.ratio_text).text = "9:16"
                }
                height == (activity.landscapeAspectRatio * activity.readDisplayRotation()).toInt() -> {
                    activity.setTargetResolution2(Size(activity.readDisplayRotation(), activity.getTargetWidth()))
                    activity.findViewById<TextView>(R.id.ratio_text).text = "full"
                }
                else -> {
                    activity.setTargetResolution2(Size(activity.readDisplayRotation(), (activity.portraitAspectRatio * activity.readDisplayRotation()).toInt()))
                    activity.findViewById<TextView>(R.id.ratio_text).text = "3:4"
                }
            }

            // Runs after the new target size is set, whichever branch matched.
            activity.invokeUnbindCamera()
            activity.invokeToggleTorch()
        } else {
            activity.invokeApplyFlash(0, true)
        }
    }
}

package com.camera.app.main

import u3bduu3186ru317cu317edu317bu3beO.ju25bu4240jqu317cu265u25bbu41bu418u401v.wu317eu318anku2b0u41au417u317bu318au3189.au4240u3189rxu416u265u25bu317cu419

/**
 * Lambda for camera toggle button.
 */
class ToggleCameraAction(private val activity: CameraActivity2) : () -> Unit {
    override fun invoke() {
        // Same camera permission check as the aspect ratio action; on failure only the flash call
        // runs.
        if (au4240u3189rxu416u265u25bu317cu419(activity).νuㆆrㅼㅾdㅻξO(android.Manifest.permission.CAMERA)) {
            activity.toggleCamera()
        } else {
            activity.invokeApplyFlash(0, true)
        }
    }
}

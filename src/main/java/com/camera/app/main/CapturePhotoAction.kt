package com.camera.app.main

/**
 * Lambda for photo capture.
 */
class CapturePhotoAction(private val activity: CameraActivity2) : () -> Unit {
    /**
     * Forwards to the activity, which stays referenced for this action's lifetime.
     */
    override fun invoke() {
        activity.invokeCapturePhoto()
    }
}

package com.camera.app.main

/**
 * Lambda for stopping preview.
 */
class StopPreviewAction(private val activity: CameraActivity2) : () -> Unit {
    /**
     * Forwards to the activity, which stays referenced for this action's lifetime.
     */
    override fun invoke() {
        activity.invokeStopPreview()
    }
}

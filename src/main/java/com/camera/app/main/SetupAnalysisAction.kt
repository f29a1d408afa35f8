package com.camera.app.main

/**
 * Lambda for analysis setup.
 */
class SetupAnalysisAction(private val activity: CameraActivity2) : () -> Unit {
    /**
     * Forwards to the activity, which stays referenced for this action's lifetime.
     */
    override fun invoke() {
        activity.invokeSetupAnalysis()
    }
}

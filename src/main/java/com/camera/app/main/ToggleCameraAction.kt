/*
 * Switches cameras through the activity when camera permission is granted. Otherwise it calls
 * invokeApplyFlash(0, true), the same fallback the aspect-ratio cycler uses.
 */
package com.camera.app.main

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/**
 * Lambda for camera toggle button.
 */
class ToggleCameraAction(private val activity: CameraActivity2) : () -> Unit {
    override fun invoke() {
        if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            activity.toggleCamera()
        } else {
            activity.invokeApplyFlash(0, true)
        }
    }
}

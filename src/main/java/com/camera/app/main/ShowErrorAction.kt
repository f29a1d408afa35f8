/*
 * Invoking this object forwards straight to the activity's invokeShowError().
 */
package com.camera.app.main

class ShowErrorAction(private val activity: CameraActivity2) : () -> Unit {
    override fun invoke() {
        activity.invokeShowError()
    }
}

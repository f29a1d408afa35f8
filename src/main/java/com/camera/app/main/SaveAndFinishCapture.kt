/*
 * Restarts the camera, shows a toast, and after a 500 ms pause finishes the capture.
 */
package com.camera.app.main

import kotlinx.coroutines.delay
import app.common.utils.ToastUtils

/**
 * Save and finish block.
 */
suspend fun CameraActivity2.saveAndFinishCapture() {
    invokeStartCamera()
    ToastUtils.show("已保存到相册")
    delay(500)
    invokeFinishCapture()
}

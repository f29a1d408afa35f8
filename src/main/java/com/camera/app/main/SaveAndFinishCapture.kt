package com.camera.app.main

import kotlinx.coroutines.delay
import app.common.utils.u317cu3186u41bu418u265u25bg_2

/**
 * Save and finish block.
 */
suspend fun CameraActivity2.saveAndFinishCapture() {
    invokeStartCamera()
    u317cu3186u41bu418u265u25bg_2.aФ0ㆉrxЖɥɛㅼЙ("已保存到相册")
    // Leaves the message half a second before the capture finishes.
    delay(500)
    invokeFinishCapture()
}

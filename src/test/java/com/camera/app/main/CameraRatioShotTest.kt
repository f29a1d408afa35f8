/*
 * Drives the camera screen under Robolectric with native graphics. The ratio button cycles the
 * preview frame's height, and the flash button cycles its label and the back camera's torch. A
 * three-second timed shot from the switched lens is shown, then saved into the pictures folder.
 * Each step clicks a view and drains the main looper, so every assertion sees the state that click
 * produced.
 */
package com.camera.app.main

import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.camera.core.CameraSelector
import androidx.camera.core.TorchState
import androidx.camera.lifecycle.ProcessCameraProvider
import app.common.utils.ImageSaver
import com.app.camera.support.CameraSupport
import com.app.camera.support.CameraSupport.waitUntil
import com.xy.camera.firstrepair.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CameraRatioShotTest {
    /**
     * Grants the permissions, builds the screen and waits for the camera provider future. It then
     * drains the main looper, so work posted once the provider is ready has run before any size or
     * label is read.
     */
    private fun open(): CameraActivity2 {
        CameraSupport.grantPermissions()
        val activity = Robolectric.buildActivity(CameraActivity2::class.java).setup().get()
        val provider = ProcessCameraProvider.getInstance(activity)
        waitUntil { provider.isDone }
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /**
     * Returns the label after the click's posted work has run. For a view that is not a TextView
     * the ?. chain yields null, toString turns it into "null", and callers ignore it.
     */
    private fun click(activity: CameraActivity2, id: Int): String {
        val view = activity.findViewById<View>(id)
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return (view as? TextView)?.text.toString()
    }

    @Test
    fun ratioButtonCyclesTheFrame() {
        val activity = open()
        val width = activity.resources.displayMetrics.widthPixels
        val frameHeight = (activity.previewView.parent as View).height
        // The frame starts at 3:4, 4/3 of the screen width truncated; a width of 320 would give
        // 426.
        assertEquals((4f / 3f * width).toInt(), activity.previewView.height)
        val steps = listOf("1:1" to width, "9:16" to (16f / 9f * width).toInt(), "full" to frameHeight,
            "3:4" to (4f / 3f * width).toInt())
        for ((label, height) in steps) {
            assertEquals(label, click(activity, R.id.ratio_text))
            assertEquals(height, activity.previewView.height)
        }
    }

    @Test
    fun ratioOnlyResetsTheFlashWithoutCameraPermission() {
        val activity = open()
        click(activity, R.id.camera2_flash)
        // With camera permission withdrawn after the flash was turned on, the label stays 3:4 and
        // the frame keeps its height. Only the flash label changes, falling back to 闪光:关.
        shadowOf(activity.application).denyPermissions(android.Manifest.permission.CAMERA)
        val height = activity.previewView.height
        assertEquals("3:4", click(activity, R.id.ratio_text))
        assertEquals(height, activity.previewView.height)
        assertEquals("闪光:关", activity.findViewById<TextView>(R.id.camera2_flash).text.toString())
    }

    @Test
    fun timedShotFromTheSwitchedLensWithTorchIsSavedToTheAlbum() {
        val activity = open()
        val provider = ProcessCameraProvider.getInstance(activity).get()
        // The flash button cycles through three labels. Only the middle one, 常亮, turns the back
        // camera's torch on, and the next click turns it off again.
        assertEquals("闪光:开", click(activity, R.id.camera2_flash))
        assertEquals("常亮", click(activity, R.id.camera2_flash))
        val back = provider.getCameraInfo(CameraSelector.DEFAULT_BACK_CAMERA)
        assertEquals(TorchState.ON, back.torchState.value)
        assertEquals("闪光:关", click(activity, R.id.camera2_flash))
        assertEquals(TorchState.OFF, back.torchState.value)
        click(activity, R.id.camera2_switch)

        assertEquals("倒计时:3s", click(activity, R.id.camera2_timer))
        val count = activity.findViewById<TextView>(R.id.camera2_count)
        click(activity, R.id.camera2_shutter)
        assertEquals("3", count.text.toString())
        // Each second of looper time lowers the count by one. After three seconds the counter
        // hides, and the result panel appears once the capture finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("2", count.text.toString())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("1", count.text.toString())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(View.GONE, count.visibility)
        val result = activity.findViewById<View>(R.id.camera2_result)
        waitUntil { result.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.camera2_photo).visibility)

        // Names are taken before saving, so single() finds exactly the file the save added; no new
        // file or several fail the test.
        val before = ImageSaver.getPicturesDir().list()!!.toSet()
        click(activity, R.id.camera2_save)
        assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(View.GONE, result.visibility)
        assertEquals(View.VISIBLE, activity.previewView.visibility)
        val saved = ImageSaver.getPicturesDir().listFiles()!!.single { it.name !in before }
        val shot = BitmapFactory.decodeFile(saved.path)
        CameraSupport.assertColor(Color.rgb(230, 130, 40), shot.getPixel(shot.width / 2, shot.height / 2))
    }
}

package com.camera.app.main

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Size
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.bravonex.app.base.BaseActivity
import com.bumptech.glide.Glide
import com.xy.camera.firstrepair.R
import app.common.utils.ImageSaver
import app.common.utils.ToastUtils
import common.permission.helper.PermissionHelper
import kotlinx.coroutines.launch
import java.io.File

/**
 * The watermark camera: a preview whose frame cycles 3:4, 1:1, 9:16 and full screen on ratio_text,
 * a countdown, flash (off, on at the shot, torch), the lens switch, and a shot that is shown and
 * then saved to the album. The action classes of this package drive it.
 */
class CameraActivity2 : BaseActivity() {
    val portraitAspectRatio = 4f / 3f
    val landscapeAspectRatio = 16f / 9f
    lateinit var previewView: PreviewView

    private var cameraProvider: ProcessCameraProvider? = null
    private var camera: Camera? = null
    private var imageCapture: ImageCapture? = null
    private var lensFacing = CameraSelector.LENS_FACING_BACK
    private lateinit var targetResolution: Size
    private var photoFile: File? = null

    // 0 off, 1 flash at the shot, 2 torch
    private var flashMode = 0
    private val flashLabels = intArrayOf(R.string.camera_flash_off, R.string.camera_flash_on, R.string.camera_flash_torch)

    // countdown seconds before the shot, cycled by the timer button
    private var countdown = 0
    private val countdownSteps = intArrayOf(0, 3, 5, 10)

    override fun getLayoutId(): Int = R.layout.activity_camera2

    override fun initV(savedInstanceState: Bundle?) {
        previewView = findViewById(R.id.preview_view)
        // The screen opens at 3:4.
        setFrameSize(Size(getFrameWidth(), (portraitAspectRatio * getFrameWidth()).toInt()))
        findViewById<View>(R.id.camera2_back).setOnClickListener { finish() }
        findViewById<View>(R.id.ratio_text).setOnClickListener { AspectRatioUpdater(this)() }
        findViewById<View>(R.id.camera2_switch).setOnClickListener { ToggleCameraAction(this)() }
        findViewById<View>(R.id.camera2_shutter).setOnClickListener { CapturePhotoAction(this)() }
        findViewById<View>(R.id.camera2_flash).setOnClickListener { invokeApplyFlash((flashMode + 1) % 3, true) }
        findViewById<TextView>(R.id.camera2_timer).setOnClickListener {
            countdown = countdownSteps[(countdownSteps.indexOf(countdown) + 1) % countdownSteps.size]
            (it as TextView).text =
                if (countdown == 0) getString(R.string.camera_timer_off) else getString(R.string.camera_timer_seconds, countdown)
        }
        findViewById<View>(R.id.camera2_retake).setOnClickListener {
            invokeStartCamera()
            invokeFinishCapture()
        }
        findViewById<View>(R.id.camera2_save).setOnClickListener { savePhoto() }
    }

    override fun initD() {
        PermissionHelper.request(this, PermissionHelper.cameraPermissions(), REQUEST_CAMERA) { invokeStartCamera() }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == PermissionHelper.permissionRequestCode()) {
            PermissionHelper.runIfGranted { invokeStartCamera() }
        }
    }

    /** The width the frame spans: the display's width in pixels, the base of every ratio. */
    fun getFrameWidth(): Int = resources.displayMetrics.widthPixels

    /** The height of the full-screen frame. */
    fun getFullFrameHeight(): Int = (previewView.parent as View).height

    /** Sizes the preview to the frame and keeps the size for the next binding. */
    fun setFrameSize(size: Size) {
        targetResolution = size
        previewView.layoutParams = previewView.layoutParams.apply {
            width = size.width
            height = size.height
        }
    }

    fun invokeStartCamera() {
        val future = ProcessCameraProvider.getInstance(this)
        future.addListener({
            cameraProvider = future.get()
            SetupAnalysisAction(this)()
        }, ContextCompat.getMainExecutor(this))
    }

    /** Binds preview and still capture, at the frame size, to the chosen lens. */
    fun invokeSetupAnalysis() {
        val provider = cameraProvider ?: return
        val preview = Preview.Builder().setTargetResolution(targetResolution).build()
        val capture = ImageCapture.Builder().setTargetResolution(targetResolution).build()
        imageCapture = capture
        provider.unbindAll()
        try {
            camera = provider.bindToLifecycle(
                this, CameraSelector.Builder().requireLensFacing(lensFacing).build(), preview, capture
            )
            preview.setSurfaceProvider(previewView.surfaceProvider)
            invokeApplyFlash(flashMode, false)
        } catch (e: Exception) {
            ShowErrorAction(this)()
        }
    }

    fun invokeUnbindCamera() {
        cameraProvider?.unbindAll()
        invokeSetupAnalysis()
    }

    /** Lights the torch while the torch mode is chosen. */
    fun invokeToggleTorch() {
        camera?.cameraControl?.enableTorch(flashMode == 2)
    }

    /** Sets the flash mode; refreshLabel also shows it on the flash button. */
    fun invokeApplyFlash(mode: Int, refreshLabel: Boolean) {
        flashMode = mode
        imageCapture?.flashMode = if (mode == 1) ImageCapture.FLASH_MODE_ON else ImageCapture.FLASH_MODE_OFF
        invokeToggleTorch()
        if (refreshLabel) findViewById<TextView>(R.id.camera2_flash).setText(flashLabels[mode])
    }

    fun toggleCamera() {
        lensFacing = if (lensFacing == CameraSelector.LENS_FACING_BACK) {
            CameraSelector.LENS_FACING_FRONT
        } else {
            CameraSelector.LENS_FACING_BACK
        }
        invokeSetupAnalysis()
    }

    fun getCountdownSeconds(): Int = countdown

    /** Shows the seconds left after countdown step [step]; hides the count at zero. */
    fun showSecondsLeft(step: Int) {
        val left = countdown - step - 1
        val count = findViewById<TextView>(R.id.camera2_count)
        count.text = left.toString()
        count.visibility = if (left > 0) View.VISIBLE else View.GONE
    }

    /** Counts down, then takes the shot into a file and shows it. */
    fun invokeCapturePhoto() {
        val capture = imageCapture ?: return ShowErrorAction(this)()
        if (countdown > 0) showSecondsLeft(-1)
        lifecycleScope.launch {
            showPreviewCountdown()
            val file = File(cacheDir, "${System.currentTimeMillis()}.jpg")
            capture.takePicture(
                ImageCapture.OutputFileOptions.Builder(file).build(),
                ContextCompat.getMainExecutor(this@CameraActivity2),
                object : ImageCapture.OnImageSavedCallback {
                    override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                        photoFile = file
                        StopPreviewAction(this@CameraActivity2)()
                        val photo = findViewById<ImageView>(R.id.camera2_photo)
                        Glide.with(this@CameraActivity2).load(file).into(photo)
                        photo.visibility = View.VISIBLE
                        findViewById<View>(R.id.camera2_controls).visibility = View.GONE
                        findViewById<View>(R.id.camera2_result).visibility = View.VISIBLE
                    }

                    override fun onError(exception: ImageCaptureException) {
                        ShowErrorAction(this@CameraActivity2)()
                    }
                })
        }
    }

    /** Stops the camera while the shot is shown. */
    fun invokeStopPreview() {
        cameraProvider?.unbindAll()
        camera = null
        previewView.visibility = View.INVISIBLE
    }

    /** Back from the shown shot to the live preview. */
    fun invokeFinishCapture() {
        findViewById<View>(R.id.camera2_photo).visibility = View.GONE
        findViewById<View>(R.id.camera2_result).visibility = View.GONE
        findViewById<View>(R.id.camera2_controls).visibility = View.VISIBLE
        previewView.visibility = View.VISIBLE
    }

    fun invokeShowError() {
        ToastUtils.show(getString(R.string.camera_error))
    }

    private fun savePhoto() {
        val path = ImageSaver.saveBitmap(ImageSaver.loadBitmap(photoFile), this) ?: return ShowErrorAction(this)()
        sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://$path")))
        lifecycleScope.launch { saveAndFinishCapture() }
    }

    companion object {
        private const val REQUEST_CAMERA = 3
    }
}

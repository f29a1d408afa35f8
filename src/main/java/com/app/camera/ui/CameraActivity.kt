/*
 * Runs a CameraX capture screen. Once the preview view is attached, it binds preview, still
 * capture and frame analysis to this activity for the selected camera. Each shot is saved as a PNG
 * in a pictures folder named after the app, and the live views are then swapped for the captured
 * image. Confirming may rewrite that file mirrored or rotated, depending on manufacturer, SDK
 * level and camera. It then either records the file in the media store or returns its path as the
 * result. One background executor serves both the analysis and capture callbacks.
 */
package com.app.camera.ui

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.hardware.display.DisplayManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.util.DisplayMetrics
import android.util.Log
import android.util.Size
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.camera.core.AspectRatio
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.google.common.util.concurrent.ListenableFuture
import com.xy.camera.firstrepair.R
import com.bravonex.app.base.BaseActivity

import java.io.File
import java.io.FileOutputStream
import java.util.Locale
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import kotlin.math.abs

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import app.common.utils.CacheManager
import app.common.utils.ViewClicks
import app.common.utils.ImageSaver
import app.common.utils.PreferenceHelper
import common.util.tools.ExifUtil
import common.util.tools.RoundTransform
import common.permission.helper.PermissionHelper

class CameraActivity : BaseActivity() {
    /**
     * Id of the display the preview is on, set in onPreviewPosted; until then it stays -1, so the
     * display listener ignores every change.
     */
    @JvmField var displayId: Int = -1
    /**
     * Built in bindCamera and null before the first bind, so takePicture throws and onFlashClick
     * skips it until a bind has happened.
     */
    var imageCapture: ImageCapture? = null
    private var cameraProvider: ProcessCameraProvider? = null
    private var preview: Preview? = null
    private lateinit var cameraExecutor: ExecutorService

    /**
     * Starts on the front camera; switchCamera flips it, and takePicture and processCapturedImage
     * read it to decide on mirroring.
     */
    var cameraSelector: CameraSelector = CameraSelector.DEFAULT_FRONT_CAMERA
    /**
     * From the "type" extra, default 1; passed on to the gallery and preview screens, and any
     * value other than 1 opens PhotoPreviewActivity after a confirmed shot in take mode.
     */
    private var type = 1
    /**
     * From the "isTake" extra: true stores the photo in the media store, false hands its path back
     * through setResult.
     */
    private var takeMode = false
    private val imagePaths = mutableListOf<String>()
    var photoUri: Uri? = null

    /**
     * Every assignment, even of the current value, runs FlashIconBinding.afterChange and refreshes
     * the icon; the initial value given here does not.
     */
    var flashMode by FlashIconBinding(ImageCapture.FLASH_MODE_OFF, this)

    private val displayManager by lazy {
        getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
    }

    /**
     * Resolved on first use in takePicture: a folder named by the app_name string under
     * ImageSaver's pictures directory.
     */
    private val pictureDirPath by lazy {
        ImageSaver.getPicturesDir().path + "/" + resources.getString(com.umeng.umzid.R.string.app_name)
    }

    // 设备方向监听
    private val displayListener = object : DisplayManager.DisplayListener {
        override fun onDisplayAdded(displayId: Int) {}
        override fun onDisplayRemoved(displayId: Int) {}
        // Only the capture use case follows the new rotation; the preview keeps the rotation it
        // was built with.
        override fun onDisplayChanged(displayId: Int) {
            findViewById<PreviewView>(R.id.tlm_lrianzx_qigx)?.let { view ->
                if (displayId == this@CameraActivity.displayId) {
                    Log.d("ComicCameraActivity", "Rotation changed: ${view.display.rotation}")
                    imageCapture?.targetRotation = view.display.rotation
                }
            }
        }
    }

    // 请求权限，授予后拍照
    @SuppressLint("CheckResult")
    private fun requestStoragePermission() {
        // Requests storage permissions with request code 2 and captures from the callback;
        // onActivityResult also captures when the returned request code matches
        // PermissionHelper's.
        PermissionHelper.request(this, PermissionHelper.storagePermissions(), 2) { takePicture() }
    }

    // 处理权限结果
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == PermissionHelper.permissionRequestCode()) {
            PermissionHelper.runIfGranted { takePicture() }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        cameraExecutor.shutdown()
        // Undoes the listener and bus registrations made in initV so the destroyed activity
        // receives no further events.
        displayManager.unregisterDisplayListener(displayListener)
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(fromMsg: String) {
        // A "111" string posted on the EventBus closes this screen; the isFinishing check avoids
        // finishing twice.
        if (("111" == fromMsg) && !isFinishing) {
            finish()
        }
    }

    override fun initV(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        //检查是否已经有存储权限
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            // Without read permission imagePaths stays empty and no thumbnail is loaded.
            loadImagePaths(this)
        }
        this.takeMode = intent.getBooleanExtra("isTake", false)
        // 实际使用时获取参数
        this.type = intent.getIntExtra("type", 1)
        // Counter bumped once per open and capped at 10: a stored 9 becomes 10, a stored 10 is
        // left alone.
        val openCount =
            CacheManager.getInstance().get("comera_dialog_count", 0) as Int
        if (openCount < 10) {
            CacheManager.getInstance()
                .put("comera_dialog_count", openCount + 1)
        }
        // Must exist before startCamera runs, because bindCamera gives it to the analyzer and
        // takePicture to the capture callback.
        cameraExecutor = Executors.newSingleThreadExecutor()
        displayManager.registerDisplayListener(displayListener, null)
        // Assigning through the delegate while the value is already OFF is what sets the initial
        // flash icon.
        flashMode = ImageCapture.FLASH_MODE_OFF
        // Posting defers the work until the PreviewView is attached, so its display is available
        // when onPreviewPosted and bindCamera read the id, metrics and rotation.
        findViewById<PreviewView>(R.id.tlm_lrianzx_qigx).post { onPreviewPosted() }
        // 加载照片到缩略图
        if (imagePaths.size > 0) {
            // Uses the first stored path, which is the last row the media query returned because
            // loadImagePaths reverses the list.
            val imgUrl = imagePaths[0]
            val radius = dpToPx(this@CameraActivity, 10)
            val mTransform = RoundTransform(this@CameraActivity, radius)
            mTransform.setCorners(false, false, false, false)
            Glide.with(this@CameraActivity).load(imgUrl).transform(mTransform)
                .into(findViewById<ImageView>(R.id.jsetl_fixdh_pmvfz_hqaj))
        }

        // 初始化控件
        findViewById<ImageView>(R.id.gttgv_tqvcvi_kocufw).setOnClickListener { onFlashClick(it) }
        findViewById<ImageView>(R.id.hnuio_qlrcdpg_jevennm_oksb).setOnClickListener { onCloseClick(it) }

        // 切换摄像头按钮
        ViewClicks.clickThrottled(findViewById<ImageView>(R.id.ufri_udyr_ukvm_ddppw), object :
            ViewClicks.OnEventClickListener {
            override fun onEventClick() {
                switchCamera()
            }
        })

        // 拍照按钮：先请求权限再拍照
        ViewClicks.clickThrottled(findViewById<ImageView>(R.id.vbu_tzwzd_hsuue), object :
            ViewClicks.OnEventClickListener {
            override fun onEventClick() {
                requestStoragePermission()
            }
        })

        // Retake: restores the live camera views, reversing the five visibility changes made in
        // onImageSaved; the saved file is kept.
        ViewClicks.clickThrottled(findViewById<TextView>(R.id.ispl_mcve_tuaflxp), object :
            ViewClicks.OnEventClickListener {
            override fun onEventClick() {
                findViewById<PreviewView>(R.id.tlm_lrianzx_qigx).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.diy_kjahjt_byvw_nqlrm).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.cylo_wbbb_rwewaig_hfuo).visibility = View.GONE
                findViewById<LinearLayout>(R.id.fzma_ykdqrs_vnkakmp_mkycvp).visibility =
                    View.GONE
                findViewById<RelativeLayout>(R.id.szxos_rqyj_qbqrs).visibility = View.VISIBLE
            }
        })

        ViewClicks.clickThrottled(findViewById<TextView>(R.id.ptdnk_evffm_wzlcgo_hkplmlq), object :
            ViewClicks.OnEventClickListener {
            override fun onEventClick() {
                // Confirm: processes the uri of the most recently saved shot.
                processCapturedImage(photoUri)
            }
        })

        ViewClicks.clickThrottled(findViewById<ImageView>(R.id.jsetl_fixdh_pmvfz_hqaj), object :
            ViewClicks.OnEventClickListener {
            override fun onEventClick() {
                // Opens the gallery picker with the current type and a flag marking that it came
                // from the camera.
                val intent = Intent(this@CameraActivity, GalleryPickActivity::class.java)
                intent.putExtra("type", type)
                intent.putExtra("isCameraToGallery", true)
                startActivity(intent)
            }
        })
    }

    /**
     * 启动相机
     */
    @SuppressLint("UnsafeOptInUsageError")
    private fun startCamera() {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        // The listener runs bindCamera on the main thread, where binding to the lifecycle and
        // reading views is allowed.
        cameraProviderFuture.addListener(
            { bindCamera(cameraProviderFuture) },
            ContextCompat.getMainExecutor(this)
        )
    }

    /**
     * 拍照事件
     */
    private fun takePicture() {
        // 确保 imageCapture 已经初始化
        val imageCapture = imageCapture ?: throw IllegalStateException("Camera initialization failed.")

        // 设置镜像翻转
        val metadata = ImageCapture.Metadata()
        // Mirror flag is the negation of "camera_mirror", which defaults to true for the back
        // camera and false for the front. With nothing stored, front-camera shots are saved
        // flipped and back-camera shots are not.
        if (cameraSelector == CameraSelector.DEFAULT_BACK_CAMERA) {
            metadata.isReversedHorizontal =  !PreferenceHelper.getBoolean("camera_mirror", true)
        } else {
            metadata.isReversedHorizontal =  !PreferenceHelper.getBoolean("camera_mirror", false)
        }

        // 创建输出目录
        val dir = File(pictureDirPath)
        if (!dir.exists()) {
            dir.mkdirs()
        }

        // 生成文件名
        val file = File(pictureDirPath, "${System.currentTimeMillis()}.png")
        val outputFileOptions = ImageCapture.OutputFileOptions.Builder(file).setMetadata(metadata).build()
        // The callback runs on cameraExecutor, not the main thread, so the view updates below go
        // through runOnUiThread.
        imageCapture.takePicture(outputFileOptions, cameraExecutor, object : ImageCapture.OnImageSavedCallback {
            override fun onError(error: ImageCaptureException) {
                Log.e("ComicCameraActivity", "Photo capture failed: ${error.message}")
                error.printStackTrace()
            }

            override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                // When CameraX reports no saved uri, falls back to a file uri for the target file.
                photoUri = if (output.savedUri == null) {
                    Uri.fromFile(file)
                } else {
                    output.savedUri
                }
                runOnUiThread {
                    // Swaps the live camera views for the captured-image views; the retake click
                    // reverses exactly these changes.
                    findViewById<PreviewView>(R.id.tlm_lrianzx_qigx).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.diy_kjahjt_byvw_nqlrm).visibility = View.GONE
                    findViewById<ImageView>(R.id.cylo_wbbb_rwewaig_hfuo).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.fzma_ykdqrs_vnkakmp_mkycvp).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.szxos_rqyj_qbqrs).visibility = View.GONE
                    Glide.with(this@CameraActivity).load(photoUri)
                        .into(findViewById<ImageView>(R.id.cylo_wbbb_rwewaig_hfuo))
                }
            }
        })
    }

    fun onFlashClick(view: View) {
        // 切换闪光灯状态
        flashMode = if (flashMode == ImageCapture.FLASH_MODE_OFF) ImageCapture.FLASH_MODE_ON else ImageCapture.FLASH_MODE_OFF
        // Before the first bind only flashMode changes, and bindCamera's builder applies it later.
        imageCapture?.flashMode = flashMode
    }

    fun onCloseClick(view: View) {
        finish()
    }

    fun bindCamera(cameraProviderFuture: ListenableFuture<ProcessCameraProvider>) {
        try {
            // Called from the future's listener, so the future is already complete and get()
            // returns or throws at once.
            cameraProvider = cameraProviderFuture.get()
        } catch (e: InterruptedException) {
            Toast.makeText(this, "Error starting camera", Toast.LENGTH_SHORT).show()
            return
        } catch (e: ExecutionException) {
            Toast.makeText(this, "Error starting camera", Toast.LENGTH_SHORT).show()
            return
        }

        val metrics = DisplayMetrics()
        findViewById<PreviewView>(R.id.tlm_lrianzx_qigx).display.getRealMetrics(metrics)

        // Worked example: 1080x2340 gives a ratio of 2.17, which is 0.83 away from 4:3 and 0.39
        // away from 16:9, so the result is 16:9.
        val aspectRatio = chooseAspectRatio(metrics.widthPixels, metrics.heightPixels)
        val rotation = findViewById<PreviewView>(R.id.tlm_lrianzx_qigx).display.rotation
        val cameraProvider =
            cameraProvider ?: throw IllegalStateException("Camera initialization failed.")
        // The same 1080x1920 target is used for preview, capture and analysis.
        val targetResolution = Size(1080, 1920)

        preview = Preview.Builder()
            .setTargetRotation(rotation)
            .setTargetResolution(targetResolution)
            .build()

        imageCapture = ImageCapture.Builder()
            .setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY)
            .setFlashMode(flashMode)
            .setTargetRotation(rotation)
            .setTargetResolution(targetResolution)
            .build()

        val imageAnalysis = ImageAnalysis.Builder()
            .setTargetResolution(targetResolution)
            .setTargetRotation(rotation)
            .build()
            .apply {
                setAnalyzer(cameraExecutor) { image -> analyzeImage(image) }
            }

        // Clears earlier bindings, so a rebind after switchCamera replaces the old camera instead
        // of adding use cases to it.
        cameraProvider.unbindAll()
        try {
            cameraProvider.bindToLifecycle(
                this, cameraSelector, preview!!, imageCapture!!, imageAnalysis
            )
            // The surface is attached only after a successful bind; a bind failure is only logged.
            preview?.setSurfaceProvider(findViewById<PreviewView>(R.id.tlm_lrianzx_qigx).surfaceProvider)
        } catch (e: Exception) {
            Log.e("ComicCameraActivity", "Failed to bind use cases", e)
        }
    }

    private fun dpToPx(context: Context, dp: Int): Float {
        val density = context.resources.displayMetrics.density
        // 10 dp at density 3.0 gives 30.5 px.
        return dp * density + 0.5f
    }

    private fun chooseAspectRatio(widthPixels: Int, heightPixels: Int): Int {
        // Dividing max by min makes the result independent of orientation; ties go to 4:3.
        val previewRatio =
            Math.max(widthPixels, heightPixels).toDouble() / Math.min(widthPixels, heightPixels)
        return if (abs(previewRatio - 4.0 / 3.0) <= abs(previewRatio - 16.0 / 9.0)) {
            AspectRatio.RATIO_4_3
        } else {
            AspectRatio.RATIO_16_9
        }
    }

    /**
     * 处理拍照后的照片，判断是否是前置摄像头
     * @param imageUri 照片 Uri
     */
    private fun processCapturedImage(imageUri: Uri?) {
        // Resolved to a filesystem path because the rewrites below overwrite the file in place and
        // the path is what gets returned.
        val photoPath: String = ImageSaver.getPathFromUri(this, imageUri)
        // Manufacturer is upper-cased, so "Xiaomi" matches. On Android 10+, OPPO and VIVO leave
        // the file untouched and Xiaomi rewrites back-camera shots; every other case rewrites
        // front-camera shots.
        if (android.os.Build.MANUFACTURER.uppercase(Locale.getDefault()).equals("OPPO") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

        } else if (android.os.Build.MANUFACTURER.uppercase(Locale.getDefault()).equals("VIVO") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

        } else {
            if (android.os.Build.MANUFACTURER.uppercase(Locale.getDefault()).equals("XIAOMI") && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)) {
                var photoBitmap = BitmapFactory.decodeFile(photoPath)
                if (this.cameraSelector == CameraSelector.DEFAULT_BACK_CAMERA) {
                    // The EXIF rotation is applied to the pixels before the horizontal flip.
                    val degree: Int = ExifUtil.getDegree(photoPath)
                    if (degree != 0) {
                        photoBitmap = ExifUtil.rotate(photoBitmap, degree)
                    }
                    val matrix = Matrix()
                    matrix.postScale(-1f, 1f) // 水平镜像翻转
                    // A (-1, 1) scale over the full bitmap yields a left-right mirrored copy.
                    photoBitmap = Bitmap.createBitmap(
                        photoBitmap,
                        0,
                        0,
                        photoBitmap!!.getWidth(),
                        photoBitmap.getHeight(),
                        matrix,
                        true
                    )

                    if (!File(photoPath).exists()) {
                        File(photoPath).mkdirs()
                    }
                    val file = File(photoPath)

                    var out: FileOutputStream? = null
                    try {
                        out = FileOutputStream(file)
                        // For PNG the quality value 90 is ignored because the format is lossless;
                        // a false return is turned into an exception so both kinds of failure end
                        // the same way.
                        if (photoBitmap.compress(Bitmap.CompressFormat.PNG, 90, out)) {
                            out.flush()
                            out.close()
                        } else {
                            throw java.io.IOException("PNG write failed")
                        }
                    } catch (e: Exception) {
                        // A write failure closes the screen with no result and no media entry.
                        Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show()
                        finish()
                        return
                    } finally {
                        out?.close()
                    }
                }
            } else {
                // Outside Xiaomi on Android 10+, only front-camera shots are mirrored, and no EXIF
                // rotation is applied.
                if (this.cameraSelector == CameraSelector.DEFAULT_FRONT_CAMERA) {
                    var photoBitmap = BitmapFactory.decodeFile(photoPath)
                    val matrix = Matrix()
                    matrix.postScale(-1f, 1f) // 水平镜像翻转
                    photoBitmap = Bitmap.createBitmap(
                        photoBitmap,
                        0,
                        0,
                        photoBitmap!!.getWidth(),
                        photoBitmap.getHeight(),
                        matrix,
                        true
                    )

                    if (!File(photoPath).exists()) {
                        File(photoPath).mkdirs()
                    }

                    val file = File(photoPath)

                    var out: FileOutputStream? = null
                    try {
                        out = FileOutputStream(file)
                        if (photoBitmap.compress(Bitmap.CompressFormat.PNG, 90, out)) {
                            out.flush()
                            out.close() //关闭缓冲流, 记得关闭
                        } else {
                            throw java.io.IOException("PNG write failed")
                        }
                    } catch (e: Exception) {
                        Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show()
                        finish()
                        return
                    } finally {
                        out?.close()
                    }
                }
            }
        }
        // Trace: VIVO on Android 10 in take mode skips every rewrite, inserts a media row because
        // it is neither OPPO nor Xiaomi, sends the scan broadcast and finishes.
        if (takeMode) {
            // A media store row is added unless the device is OPPO or Xiaomi on Android 10+;
            // insert errors are swallowed.
            if (!android.os.Build.MANUFACTURER.uppercase(Locale.getDefault())
                    .equals("OPPO") || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                if (!android.os.Build.MANUFACTURER.uppercase(Locale.getDefault())
                        .equals("XIAOMI") || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                ) {
                    val values = ContentValues()
                    values.put(MediaStore.Images.Media.DATA, photoPath)
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/png")
                    try {
                        contentResolver.insert(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            values
                        )
                    } catch (e: java.lang.Exception) {
                    }
                }
            }
            // The scan broadcast goes out in take mode whether or not the insert ran.
            sendBroadcast(
                Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://$photoPath")
                )
            )
            if (type != 1) {
                val intent = Intent(this, PhotoPreviewActivity::class.java)
                intent.putExtra("type", type)
                intent.putExtra("imageUri", photoPath)
                startActivity(intent)
            }
        } else {
            // The caller receives the file path, not the uri, under "imageUri".
            setResult(
                Activity.RESULT_OK, Intent().putExtra("imageUri", photoPath)
            )
        }
        // Every branch that reaches this point closes the activity.
        finish()
    }

    //加载相册图片及路径
    private fun loadImagePaths(context: Context): MutableList<String>? {
        // Cleared first so repeated calls do not duplicate entries.
        imagePaths.clear()
        val paths: MutableList<String> = ArrayList()
        val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val resolver = context.contentResolver
        // Null projection, selection and sort order: every column of every image row, in the
        // provider's order.
        val cursor = resolver.query(uri, null, null, null, null)
        if (cursor != null) {
            if (cursor.count > 0) {
                while (cursor.moveToNext()) {
                    val path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
                    //format格式判断
                    val start = path.lastIndexOf(".") + 1
                    val end = path.length
                    val format = path.substring(start, end)
                    // Case-insensitive match on jpg, png, jpeg and bmp; rows whose file no longer
                    // exists are skipped.
                    if (format.lowercase(Locale.getDefault()) == "jpg" || format.lowercase(Locale.getDefault()) == "png" || format.lowercase(Locale.getDefault()) == "jpeg" || format.lowercase(Locale.getDefault()) == "bmp") {
                        if (File(path).exists()) paths.add(path)
                    }
                }

                // Reversed so the last matching row becomes imagePaths[0].
                for (path in paths.reversed()) {
                    imagePaths.add(path)
                }
                cursor.close()
                // Returns the shared list itself; the null returns below mean no cursor or no
                // rows, leaving imagePaths empty.
                return imagePaths
            }
            cursor.close()
        }
        return null
    }

    /**
     * 切换摄像头的方法
     */
    private fun switchCamera() {
        // 切换摄像头
        cameraSelector = if (cameraSelector == CameraSelector.DEFAULT_BACK_CAMERA) {
            // Any selector other than the back one switches to the back camera.
            CameraSelector.DEFAULT_FRONT_CAMERA
        } else {
            CameraSelector.DEFAULT_BACK_CAMERA
        }
        // 解绑后重新绑定，确保生效
        startCamera()
    }

    private fun onPreviewPosted() {
        val display = findViewById<PreviewView>(R.id.tlm_lrianzx_qigx).display
        displayId = display.displayId
        // 启动相机
        startCamera()
    }

    private fun analyzeImage(image: ImageProxy) {
        val rotationDegrees = image.imageInfo.rotationDegrees
        // Each frame must be closed for CameraX to deliver the next analysis frame.
        image.close()
    }

    override fun initD() {}

    // 相机页面布局
    override fun getLayoutId(): Int {
        return R.layout.activity_camera
    }
}

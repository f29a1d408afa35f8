/*
 * Shows the chosen photo while it is processed: initD compresses it, sends the compressed file as
 * Base64 to ImageUploader, and on success replaces the photo with the returned image, which the
 * save button writes to the album. A compression or upload failure dismisses the loading dialog
 * and shows DismissPopup.
 */
package com.photo.comic.feature.effect

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import app.common.utils.FileUtils
import app.common.utils.ImageSaver
import app.common.utils.ToastUtils
import app.common.utils.ViewClicks
import app.feature.common.convert.ConvertListener
import app.feature.common.convert.ImageUploader
import app.ui.common.dialog.popup.ActivityExitPopup
import app.ui.common.dialog.popup.CenteredDialog
import app.ui.common.dialog.popup.DismissPopup
import com.bravonex.app.base.BaseActivity
import com.bumptech.glide.Glide
import com.xy.camera.firstrepair.R
import common.utils.core.StatusBarHelper
import imagecompress.library.compress.Compressor
import imagecompress.library.compress.OnCompressListener
import java.io.File

/**
 * Result screen of the effects that give one image for the photo: the photo is compressed and
 * sent with its type (and "target_age", -1 when none); the image the server returns is shown and
 * can be saved.
 */
class GeneralResultActivity : BaseActivity() {
    private var type = 1
    private var targetAge = -1
    private var imageUri: String? = null
    /**
     * Stays null until the server's image has loaded, and saveResult relies on that to refuse
     * saving early or after a failure.
     */
    private var resultBitmap: Bitmap? = null
    private var loadingDialog: CenteredDialog? = null

    override fun getLayoutId() = R.layout.activity_general_result

    override fun initV(savedInstanceState: Bundle?) {
        StatusBarHelper.setup(this, findViewById(R.id.top_bar))
        type = intent.getIntExtra("type", 1)
        targetAge = intent.getIntExtra("target_age", -1)
        imageUri = intent.getStringExtra("imageUri")
        // The original photo is shown first and is replaced only once the result arrives.
        Glide.with(this).load(imageUri).into(findViewById<ImageView>(R.id.iv_result))
        findViewById<ImageView>(R.id.iv_close).setOnClickListener { finish() }
        ViewClicks.clickThrottled(findViewById<TextView>(R.id.tvSave), object : ViewClicks.OnEventClickListener {
            override fun onEventClick() {
                saveResult()
            }
        })
    }

    override fun initD() {
        Compressor.with(this, ImageSaver.toFile(imageUri)).setLevel(4).launch(object : OnCompressListener {
            override fun onStart() {
                // The dialog is kept so both the success and failure paths can dismiss it.
                loadingDialog = CenteredDialog(this@GeneralResultActivity).apply { show() }
            }

            override fun onError(e: Throwable) {
                runOnUiThread { showFailure() }
            }

            override fun onSuccess(file: File) {
                // type and targetAge are passed as read from the intent, with -1 when no age was
                // given.
                ImageUploader().execute(type, FileUtils.fileToBase64(file), "", "", targetAge, "", object : ConvertListener {
                    override fun onSuccess(path: String) {
                        runOnUiThread { showResult(path) }
                    }

                    override fun error() {
                        runOnUiThread { showFailure() }
                    }
                })
            }
        })
    }

    private fun showResult(path: String) {
        loadingDialog?.dismiss()
        // The returned path is loaded into a bitmap and kept, so the same bitmap that is shown can
        // later be saved.
        resultBitmap = ImageSaver.loadBitmap(ImageSaver.toFile(path))
        Glide.with(this).load(resultBitmap).into(findViewById<ImageView>(R.id.iv_result))
    }

    private fun showFailure() {
        loadingDialog?.dismiss()
        DismissPopup(this).show()
    }

    // Writes the result as a new picture, has the media scanner register it and shows the success popup.
    private fun saveResult() {
        val bitmap = resultBitmap
        // A null bitmap means no result yet or a failed run, so the save shows a toast and stops.
        if (bitmap == null) {
            ToastUtils.show("图像合成失败，请重新合成")
            return
        }
        val path = ImageSaver.saveBitmap(bitmap, this)
        sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://$path")))
        ActivityExitPopup(this).show()
    }
}

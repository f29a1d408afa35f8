/*
 * Shows a picture passed in by intent extra and lets the user switch between the original and five
 * cartoon styles. Each style's result is fetched once: the picture is compressed, encoded as
 * base64 and uploaded with a template name, and the returned file is kept as a bitmap. Tapping a
 * style row stores the style, and loadPreview then moves the selection marker and either shows the
 * cached bitmap or calls downloadTemplate. Upload callbacks return to the UI thread, close the
 * loading dialog through setLoading and pass the result path to loadResultFromPath. Saving writes
 * the current style's bitmap, or the original for style 0, through ImageSaver, sends a media scan
 * broadcast and shows the exit popup.
 */
package com.bravonex.ui.effect

import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.xy.camera.firstrepair.R
import com.bravonex.app.base.BaseActivity
import imagecompress.library.compress.Compressor
import imagecompress.library.compress.OnCompressListener
import common.utils.core.StatusBarHelper
import app.common.utils.ViewClicks
import app.common.utils.ToastUtils
import app.common.utils.ImageSaver
import app.common.utils.FileUtils
import app.ui.common.dialog.popup.ActivityExitPopup
import app.ui.common.dialog.popup.DismissPopup
import app.ui.common.dialog.popup.CenteredDialog
import app.feature.common.convert.ImageUploader
import app.feature.common.convert.ConvertListener
import java.io.File

/**
 * Holds the selected style; a result is kept under the style it was requested for. Styles 1..5
 * map to headBitmap, jpBitmap, hkBitmap, classicBitmap and tcBitmap.
 */
class CartoonActivity : BaseActivity() {

    /**
     * Read from the "type" extra, defaulting to 1, and only returned by getType; nothing else in
     * this class reads it.
     */
    private var type: Int = 1
    // 0 shows the original image, 1..5 select a cartoon style
    private var style = 0
    /**
     * Source picture from the intent. Glide loads it for display, and ImageSaver.toFile turns it
     * into a file for compression and for saving style 0; it stays null if the extra is absent.
     */
    private var imageUri: String? = null

    /**
     * Each bitmap stays null until its upload succeeds. While it is null, loadPreview starts a
     * download for that style and saveBitmap shows the failure toast instead of saving.
     */
    private var tcBitmap: Bitmap? = null
    private var jpBitmap: Bitmap? = null
    private var headBitmap: Bitmap? = null
    private var hkBitmap: Bitmap? = null
    private var classicBitmap: Bitmap? = null
    /**
     * Created by the first successful save and reused by later saves.
     */
    private var successDialog: ActivityExitPopup? = null
    /**
     * Created by the first showLoading and reused after that; setLoading only dismisses it and
     * never clears the field.
     */
    private var loadingDialog: CenteredDialog? = null

    override fun getLayoutId() = R.layout.activity_cartoon

    override fun initV(savedInstanceState: Bundle?) {
        StatusBarHelper.setup(this, findViewById<RelativeLayout>(R.id.ivt_wpnp_ijpabm))
        type = intent.getIntExtra("type", 1)
        imageUri = this.intent?.getStringExtra("imageUri")

        Glide.with(this).load(imageUri).into(findViewById<ImageView>(R.id.estjl_mzwxd_wveacc_opke))
        // The second view gets the same picture with a placeholder and is not changed again in
        // this class.
        Glide.with(this).load(imageUri).placeholder(R.mipmap.mipmapId868).into(findViewById<ImageView>(R.id.heer_vsuojm_qqpoi_cmtdmpa))

        // The screen starts on the original with the style 0 marker shown; no upload runs until a
        // style row is tapped.
        setStyle(0)
        updateStyleVisibility()
        ViewClicks.clickThrottled(findViewById<TextView>(R.id.eeoel_rbofv_onvr_bwptyd), object : ViewClicks.OnEventClickListener {
            override fun onEventClick() {
                saveResult()
            }
        })
        // Closing does not stop an upload in flight; its callbacks check isDestroyed before
        // touching dialogs or views.
        findViewById<ImageView>(R.id.hnuio_qlrcdpg_jevennm_oksb).setOnClickListener {
            finish()
        }
        // Each of the six rows sets the style before calling loadPreview, because loadPreview,
        // clearPreview and downloadTemplate all read the style field.
        ViewClicks.clickThrottled(findViewById<RelativeLayout>(R.id.csnd_opsrhs_frbcee_yaciju), object : ViewClicks.OnEventClickListener {
            override fun onEventClick() {
                setStyle(0)
                loadPreview()
            }
        })
        ViewClicks.clickThrottled(findViewById<RelativeLayout>(R.id.jjen_gstcme_oqxe), object : ViewClicks.OnEventClickListener {
            override fun onEventClick() {
                setStyle(1)
                loadPreview()
            }
        })
        ViewClicks.clickThrottled(findViewById<RelativeLayout>(R.id.jtz_dklgtno_wpekjo_gmpjbdm), object : ViewClicks.OnEventClickListener {
            override fun onEventClick() {
                setStyle(2)
                loadPreview()
            }
        })
        ViewClicks.clickThrottled(findViewById<RelativeLayout>(R.id.preb_wqmyv_vgku), object : ViewClicks.OnEventClickListener {
            override fun onEventClick() {
                setStyle(3)
                loadPreview()
            }
        })
        ViewClicks.clickThrottled(findViewById<RelativeLayout>(R.id.iqlw_bugwf_dvntq), object : ViewClicks.OnEventClickListener {
            override fun onEventClick() {
                setStyle(4)
                loadPreview()
            }
        })
        ViewClicks.clickThrottled(findViewById<RelativeLayout>(R.id.eae_gxpypgz_ktlym), object : ViewClicks.OnEventClickListener {
            override fun onEventClick() {
                setStyle(5)
                loadPreview()
            }
        })

    }

    override fun initD() {
    }

    fun getType(): Int = type

    /**
     * Only stores the value; the markers change when updateStyleVisibility runs, which here
     * happens through clearPreview.
     */
    fun setStyle(value: Int) {
        this.style = value
    }

    /**
     * For a style from 0 to 5, exactly one of the six markers is visible; for any other value, all
     * six are hidden.
     */
    fun updateStyleVisibility() {
        findViewById<View>(R.id.texgn_jdvewnd_ioezeq).visibility = if (style == 0) View.VISIBLE else View.GONE
        findViewById<View>(R.id.ttnba_gdlsk_giugact_gamtob).visibility = if (style == 1) View.VISIBLE else View.GONE
        findViewById<View>(R.id.urszl_oalqq_aaxp).visibility = if (style == 2) View.VISIBLE else View.GONE
        findViewById<View>(R.id.mxb_mfrtgla_hpfs_dxzvw).visibility = if (style == 3) View.VISIBLE else View.GONE
        findViewById<View>(R.id.ytsc_bkwke_zkjt_kzhwgsp).visibility = if (style == 4) View.VISIBLE else View.GONE
        findViewById<View>(R.id.sahre_yebk_vzolaxs).visibility = if (style == 5) View.VISIBLE else View.GONE
    }

    /**
     * Example: tapping style 3 while hkBitmap is null blanks the preview and uploads with
     * "hkcartoon"; tapping style 3 after that upload has finished shows hkBitmap with no network
     * call. Every tap made while the bitmap is still null starts another download.
     */
    private fun loadPreview() {
        clearPreview()
        // path is used only by the style 0 branch.
        val path = imageUri
        when (style) {
            0 -> {
                Glide.with(this).load(path).into(findViewById<ImageView>(R.id.estjl_mzwxd_wveacc_opke))
            }
            1 -> {
                if (headBitmap == null) downloadTemplate() else Glide.with(this).load(headBitmap).into(findViewById<ImageView>(R.id.estjl_mzwxd_wveacc_opke))
            }
            2 -> {
                if (jpBitmap == null) downloadTemplate() else Glide.with(this).load(jpBitmap).into(findViewById<ImageView>(R.id.estjl_mzwxd_wveacc_opke))
            }
            3 -> {
                if (hkBitmap == null) downloadTemplate() else Glide.with(this).load(hkBitmap).into(findViewById<ImageView>(R.id.estjl_mzwxd_wveacc_opke))
            }
            4 -> {
                if (classicBitmap == null) downloadTemplate() else Glide.with(this).load(classicBitmap).into(findViewById<ImageView>(R.id.estjl_mzwxd_wveacc_opke))
            }
            5 -> {
                if (tcBitmap == null) downloadTemplate() else Glide.with(this).load(tcBitmap).into(findViewById<ImageView>(R.id.estjl_mzwxd_wveacc_opke))
            }
            else -> {
                // do nothing
            }
        }
    }

    fun clearPreview() {
        // This is where the selection marker follows each tap, since setStyle does not update it.
        updateStyleVisibility()
        Glide.with(this).load("").into(findViewById<ImageView>(R.id.estjl_mzwxd_wveacc_opke))
    }

    /**
     * The result is cached under the style the download was started for, and shown only while
     * that style is still selected.
     */
    private fun loadResultFromPath(path: String, requested: Int) {
        // Example: a style 2 download is started and the user switches to style 4 before it
        // returns. The result fills jpBitmap but is not drawn, because style is 4, and tapping
        // style 2 later shows it without a new upload.
        when (requested) {
            1 -> {
                headBitmap = ImageSaver.loadBitmap(ImageSaver.toFile(path))
                if (requested == style) Glide.with(this).load(headBitmap).into(findViewById<ImageView>(R.id.estjl_mzwxd_wveacc_opke))
            }
            2 -> {
                jpBitmap = ImageSaver.loadBitmap(ImageSaver.toFile(path))
                if (requested == style) Glide.with(this).load(jpBitmap).into(findViewById<ImageView>(R.id.estjl_mzwxd_wveacc_opke))
            }
            3 -> {
                hkBitmap = ImageSaver.loadBitmap(ImageSaver.toFile(path))
                if (requested == style) Glide.with(this).load(hkBitmap).into(findViewById<ImageView>(R.id.estjl_mzwxd_wveacc_opke))
            }
            4 -> {
                classicBitmap = ImageSaver.loadBitmap(ImageSaver.toFile(path))
                if (requested == style) Glide.with(this).load(classicBitmap).into(findViewById<ImageView>(R.id.estjl_mzwxd_wveacc_opke))
            }
            5 -> {
                tcBitmap = ImageSaver.loadBitmap(ImageSaver.toFile(path))
                if (requested == style) Glide.with(this).load(tcBitmap).into(findViewById<ImageView>(R.id.estjl_mzwxd_wveacc_opke))
            }
        }
    }

    fun downloadTemplate() {
        showLoading()
        // The style this download is for, whichever style is selected when its result comes back.
        val requested = style
        // Each style from 1 to 5 maps to one template name sent to the uploader.
        val templateText = when (style) {
            1 -> "jpcartoon_head"
            2 -> "jpcartoon"
            3 -> "hkcartoon"
            4 -> "classic_cartoon"
            5 -> "tccartoon"
            else -> ""
        }
        // The loading dialog is already open here, so for style 0 or an unknown style it is
        // dismissed and DismissPopup is shown.
        if (templateText.isEmpty()) {
            setLoading(false)
            return
        }
        // The upload starts only after compression succeeds; a compression failure ends in onError
        // with no upload.
        Compressor.with(this, ImageSaver.toFile(imageUri)).apply {
            setLevel(4)
            launch(object : OnCompressListener {
                override fun onStart() {
                }

                override fun onSuccess(result: File?) {
                    // The compressed file's base64 is passed to the upload together with the
                    // template name chosen above.
                    val base64 = FileUtils.fileToBase64(ImageSaver.toFile(result?.absolutePath))
                    // Only the base64 and the template name differ between calls; the other
                    // arguments are fixed values.
                    ImageUploader().execute(1, base64, "", templateText, -1, "", object : ConvertListener {
                        override fun error() {
                            // The dialog work is posted to the UI thread, and a closed screen
                            // shows no popup.
                            runOnUiThread { if (!isDestroyed) setLoading(false) }
                        }

                        override fun onSuccess(newPath: String) {
                            runOnUiThread {
                                // A result that comes back after the screen is closed is dropped.
                                // true closes the loading dialog without showing DismissPopup.
                                // Errors pass false, which shows it.
                                if (isDestroyed) return@runOnUiThread
                                setLoading(true)
                                loadResultFromPath(newPath, requested)
                            }
                        }
                    })
                }

                // A compression failure shows DismissPopup and closes the loading dialog, the same
                // way as an upload error.
                override fun onError(e: Throwable?) {
                    runOnUiThread { if (!isDestroyed) setLoading(false) }
                }
            })
        }
    }

    /**
     * A false value shows DismissPopup before the loading dialog is dismissed. If no loading
     * dialog was ever created, only the popup part runs.
     */
    private fun setLoading(success: Boolean) {
        if (!success)
            DismissPopup(this).show()
        val pd = loadingDialog
        if (pd != null) {
            if (pd.isShowing) {
                pd.dismiss()
            }
        }
    }

    /**
     * A single dialog instance is reused, so repeated downloads reopen the same dialog instead of
     * creating new ones.
     */
    fun showLoading() {
        val pd = loadingDialog
        if (pd == null) {
            loadingDialog = CenteredDialog(this).apply {
                show()
            }
        } else {
            pd.show()
        }
    }

    /**
     * Styles 1 to 5 save the cached bitmap, which may still be null. Style 0 reloads the original
     * from imageUri and saves it directly, without the MediaStore insert or the toasts that
     * saveBitmap adds.
     */
    private fun saveResult() {
        when (style) {
            1 -> saveBitmap(headBitmap)
            2 -> saveBitmap(jpBitmap)
            3 -> saveBitmap(hkBitmap)
            4 -> saveBitmap(classicBitmap)
            5 -> saveBitmap(tcBitmap)
            0 -> {
                // Inside apply, this is the value returned by ImageSaver.saveBitmap, and it is used as
                // the file path for the media scan.
                ImageSaver.saveBitmap(ImageSaver.loadBitmap(ImageSaver.toFile(this.imageUri)), this).apply {
                    sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://$this")))
                    successfullySaved()
                }
            }
        }
    }

    fun saveBitmap(bitmap: Bitmap?) {
        try {
            if (bitmap != null) {
                ImageSaver.saveBitmap(bitmap, this).apply {
                    val values = ContentValues()
                    // Registers the saved file path with MediaStore before the scan broadcast; where
                    // MediaStore refuses a given path (Android 10 and later), the broadcast alone does.
                    values.put(MediaStore.Images.Media.DATA, this)
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                    // A failed insert is ignored, so the broadcast and the success popup still
                    // follow.
                    runCatching { contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) }
                    sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://$this")))
                    successfullySaved()
                }
            } else {
                // A null bitmap means this style has no result yet, so nothing is written.
                ToastUtils.show("图像合成失败，请重新合成")
            }
        } catch (e: Exception) {
            // An exception from saving or broadcasting ends here, so the success popup is not
            // shown.
            e.printStackTrace()
            ToastUtils.show("保存失败")
        }
    }

    /**
     * The popup is created on the first call and kept in successDialog, and later calls show the
     * same instance.
     */
    fun successfullySaved() {
        (successDialog ?: ActivityExitPopup(this)).also {
            successDialog = it
        }.show()
    }
}

/*
 * Shows a source image from the "imageUri" intent extra and lets the user pick one of eight tabs,
 * where index 0 is the original and 1 to 7 are styles, then save the selected result. Each tab
 * click sets selectedIndex and calls updatePreview. updatePreview shows that tab's stored bitmap,
 * or calls convertWithStyle when the bitmap is still null. convertWithStyle compresses the source,
 * sends it base64-encoded with a style name to ImageUploader, and hands the returned path to
 * decodeAndShowImage, which fills the bitmap field of the tab that started it. selectedIndex, the
 * seven bitmap fields and progressDialog are shared by all of these steps. saveCurrentImage writes
 * the selected image out and shows a success popup.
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
import imagecompress.library.compress.OnCompressListener
import imagecompress.library.compress.Compressor
import app.feature.common.convert.ImageUploader
import app.common.utils.ViewClicks
import app.common.utils.CacheManager
import app.common.utils.FileUtils
import app.common.utils.ImageSaver
import common.utils.core.StatusBarHelper
import app.common.utils.ToastUtils
import app.feature.common.convert.ConvertListener
import app.ui.common.dialog.popup.ActivityExitPopup
import app.ui.common.dialog.popup.CenteredDialog
import app.ui.common.dialog.popup.DismissPopup
import java.io.File
import java.util.ArrayList

class StyleTransferActivity : BaseActivity() {
        /**
         * One styled result per tab: index 1 is pixar, 2 threeD, 3 angel, 4 demon, 5 amCartoon, 6
         * bopu and 7 ukiyoe. This is not the order the fields are declared in. A field stays null
         * until its tab's conversion returns, and after that it is reused by updatePreview and
         * saveCurrentImage without another request.
         */
        var angelBitmap: Bitmap? = null
        var pixarBitmap: Bitmap? = null
        var demonBitmap: Bitmap? = null
    var amCartoonBitmap: Bitmap? = null
    var bopuBitmap: Bitmap? = null
    var ukiyoeBitmap: Bitmap? = null
    var threeDBitmap: Bitmap? = null
    /**
     * Created on the first showProgressDialog call and reused after that; closeProgress dismisses
     * it only while it is showing.
     */
    var progressDialog: CenteredDialog? = null
    /**
     * Built on the first successful save and reused for every later save.
     */
    private var successDialog: ActivityExitPopup? = null

    /**
     * Selected tab, 0 to 7. Tab clicks set it before calling updatePreview, and convertWithStyle
     * and saveCurrentImage read it to pick the style and the bitmap.
     */
    private var selectedIndex = 0

    /**
     * Source image location from the intent. It is the Glide source for index 0, the file saved
     * for index 0, and the input to Compressor.
     */
    private var imageUri: String? = null
    /**
     * Passed unchanged to ImageUploader.execute; 1 when the intent has no "type" extra.
     */
    private var requestType: Int = 1
    private fun saveBitmap(bitmap: Bitmap?) {
        try {
            if (bitmap != null) {
                val save = ImageSaver.saveBitmap(bitmap, this)
                val values = ContentValues()
                values.put(MediaStore.Images.ImageColumns.DATA, save)
                values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/commic")
                this.sendBroadcast(
                    Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://$save")
                    )
                )
                // Newest path first. For example, a cached ["a", "b"] becomes [save, "a", "b"],
                // and an empty list is replaced by a new ArrayList holding only save.
                var list: MutableList<String> = CacheManager.getInstance().getDataList<String>("templates")
                if (list.isNotEmpty()) {
                    list.add(0, save!!)
                } else {
                    list = ArrayList()
                    list.add(save!!)
                }
                CacheManager.getInstance().setDataList("templates", list)
                successfullySaved()
            } else {
                ToastUtils.show("图像合成失败，请重新合成")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtils.show("保存失败")
        }
    }

    /**
     * false marks a failed conversion and shows a DismissPopup first. The dismiss is guarded, so a
     * call with no dialog or a hidden one is harmless.
     */
    fun closeProgress(success: Boolean) {
        if (!success) {
            DismissPopup(this).show()
        }
        progressDialog?.takeIf { it.isShowing }?.dismiss()
    }

    public override fun getLayoutId(): Int {
        return R.layout.activity_style_transfer
    }

    /**
     * Extras are read before anything else because both Glide loads below use imageUri; the "type"
     * extra defaults to 1. The source goes into the preview view and a second view with a
     * placeholder. Then listeners are registered for save, close and the eight tabs.
     */
    override fun initV(bundle: Bundle?) {
        StatusBarHelper.setup(this,findViewById<RelativeLayout>(R.id.utc_oaogv_zlen))
        intent?.also {
            requestType = it.getIntExtra("type", 1)
            imageUri = it.getStringExtra("imageUri")
        }
        Glide.with(this)
              .load(imageUri)
              .into(findViewById<ImageView>(R.id.gike_snzlszp_mgjfvb))
        Glide.with(this)
            .load(imageUri)
            .placeholder(R.mipmap.mipmapId868)
            .into(findViewById<ImageView>(R.id.clkr_kykmbk_advq))
        // Starts on the original image so the highlight matches what the preview view shows.
        selectedIndex = 0
        updateSelectionViews()

            ViewClicks.clickThrottled(findViewById<TextView>(R.id.qmso_qzzgmvk_lxmp_pvbaw), object : ViewClicks.OnEventClickListener {
                override fun onEventClick() {
                    this@StyleTransferActivity.saveCurrentImage()
                }
            })
            // Closing uses a plain listener, unlike the save button and the tabs, which go through
            // ViewClicks.clickThrottled.
            findViewById<ImageView>(R.id.ytzyr_kpcdqia_bgrpgqo_glonfpj).setOnClickListener {
               finish()
           }


            // Each of the eight tab containers from here on sets its fixed index, 0 to 7 in order,
            // and then calls updatePreview.
            ViewClicks.clickThrottled(findViewById<RelativeLayout>(R.id.fsn_dlyargz_dpbulxz), object: ViewClicks.OnEventClickListener {
                override fun onEventClick() {
                    this@StyleTransferActivity.selectedIndex = 0
                    this@StyleTransferActivity.updatePreview()
                }
            })
            ViewClicks.clickThrottled(findViewById<RelativeLayout>(R.id.cphde_qjje_ttod_owpzep), object : ViewClicks.OnEventClickListener {
                override fun onEventClick() {
                    this@StyleTransferActivity.selectedIndex = 1
                    this@StyleTransferActivity.updatePreview()
                }
            })
            ViewClicks.clickThrottled(findViewById<RelativeLayout>(R.id.fepwd_bnfoxi_icelajr), object: ViewClicks.OnEventClickListener {
                override fun onEventClick() {
                    this@StyleTransferActivity.selectedIndex = 2
                    this@StyleTransferActivity.updatePreview()
                }
            })
            ViewClicks.clickThrottled(findViewById<RelativeLayout>(R.id.xjwni_kqkc_xywlvfv_wyvwo), object: ViewClicks.OnEventClickListener {
                override fun onEventClick() {
                    this@StyleTransferActivity.selectedIndex = 3
                    this@StyleTransferActivity.updatePreview()
                }
            })
            ViewClicks.clickThrottled(findViewById<RelativeLayout>(R.id.ogz_nzpzh_enafc_roivk), object: ViewClicks.OnEventClickListener {
                override fun onEventClick() {
                    this@StyleTransferActivity.selectedIndex = 4
                    this@StyleTransferActivity.updatePreview()
                }
            })
            ViewClicks.clickThrottled(findViewById<RelativeLayout>(R.id.rnr_vpwjvw_yeebbrh), object: ViewClicks.OnEventClickListener {
                public override fun onEventClick() {
                    this@StyleTransferActivity.selectedIndex = 5
                    this@StyleTransferActivity.updatePreview()
                }
            })
            ViewClicks.clickThrottled(findViewById<RelativeLayout>(R.id.ajj_vgry_lppawy_pvdb), object: ViewClicks.OnEventClickListener {
                override fun onEventClick() {
                    this@StyleTransferActivity.selectedIndex = 6
                    this@StyleTransferActivity.updatePreview()
                }
            })
            ViewClicks.clickThrottled(findViewById<RelativeLayout>(R.id.ioqe_duvdfu_inoh_pwum), object: ViewClicks.OnEventClickListener {
                override fun onEventClick() {
                    this@StyleTransferActivity.selectedIndex = 7
                    this@StyleTransferActivity.updatePreview()
                }
            })
    }

    /**
     * Called by updatePreview before each new load. It moves the highlight to selectedIndex and
     * starts a new Glide request into the preview view, replacing the request that view held.
     */
    fun resetPreview() {
        updateSelectionViews()
        Glide.with(this)
            .load("")
            .into(findViewById<ImageView>(R.id.gike_snzlszp_mgjfvb))
    }

    /**
     * Nothing is loaded here; all setup happens in initV.
     */
    override fun initD() {

    }

    /**
     * The first call creates and shows the dialog; later calls show the same instance again.
     */
    private fun showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = CenteredDialog(this).apply { show() }
        } else {
            progressDialog?.show()
        }
    }


    /**
     * The same popup instance is shown for every save of any tab.
     */
    private fun successfullySaved() {
        successDialog = successDialog ?: ActivityExitPopup(this)
        successDialog?.show()
    }

    // Index 0 shows the original image; 1..7 show the styled result, converting it first if missing
    fun updatePreview() {
        val index = selectedIndex
        // Runs first so the highlight moves at once, even when a conversion starts below and its
        // result comes later.
        resetPreview()
        when (index) {
            0 -> {
                Glide.with(this)
                      .load(imageUri)
                      .into(findViewById<ImageView>(R.id.gike_snzlszp_mgjfvb))
            }
            1 -> {
                // While the field is null, every click on this tab starts a new conversion. Once
                // the field is set, the stored bitmap is shown without a request.
                if (pixarBitmap == null) {
                    convertWithStyle()
                } else {
                    Glide.with(this)
                          .load(pixarBitmap)
                          .into(findViewById<ImageView>(R.id.gike_snzlszp_mgjfvb))
                }
            }
            // Tab 2 maps to threeDBitmap and tab 3 to angelBitmap, and the same mapping is used in
            // saveCurrentImage and decodeAndShowImage.
            2 -> {
                if (threeDBitmap == null) {
                    convertWithStyle()
                } else {
                    Glide.with(this)

                          .load(threeDBitmap)
                          .into(findViewById<ImageView>(R.id.gike_snzlszp_mgjfvb))
                }
            }
            3 -> {
                if (angelBitmap == null) {
                    convertWithStyle()
                } else {
                    Glide.with(this)
                          .load(angelBitmap)
                          .into(findViewById<ImageView>(R.id.gike_snzlszp_mgjfvb))
                }
            }
            4 -> {
                if (demonBitmap == null) {
                    convertWithStyle()
                } else {
                    Glide.with(this)
                          .load(demonBitmap)
                          .into(findViewById<ImageView>(R.id.gike_snzlszp_mgjfvb))
                }
            }
            5 -> {
                if (amCartoonBitmap == null) {
                    convertWithStyle()
                } else {
                    Glide.with(this)
                          .load(amCartoonBitmap)
                          .into(findViewById<ImageView>(R.id.gike_snzlszp_mgjfvb))
                }
            }
            6 -> {
                if (bopuBitmap == null) {
                    convertWithStyle()
                } else {
                    Glide.with(this)
                          .load(bopuBitmap)
                          .into(findViewById<ImageView>(R.id.gike_snzlszp_mgjfvb))
                }
            }
            7 -> {
                if (ukiyoeBitmap == null) {
                    convertWithStyle()
                } else {
                    Glide.with(this)
                          .load(ukiyoeBitmap)
                          .into(findViewById<ImageView>(R.id.gike_snzlszp_mgjfvb))
                }
            }
        }
    }

     /**
      * Exactly one of the eight indicator views is visible for an index from 0 to 7. Any other
      * value hides all of them.
      */
     fun updateSelectionViews() {
        findViewById<View>(R.id.texgn_jdvewnd_ioezeq).visibility = if (selectedIndex == 0) View.VISIBLE else View.GONE
        findViewById<View>(R.id.ttnba_gdlsk_giugact_gamtob).visibility = if (selectedIndex == 1) View.VISIBLE else View.GONE
        findViewById<View>(R.id.urszl_oalqq_aaxp).visibility = if (selectedIndex == 2) View.VISIBLE else View.GONE
        findViewById<View>(R.id.mxb_mfrtgla_hpfs_dxzvw).visibility = if (selectedIndex == 3) View.VISIBLE else View.GONE
        findViewById<View>(R.id.ytsc_bkwke_zkjt_kzhwgsp).visibility = if (selectedIndex == 4) View.VISIBLE else View.GONE
        findViewById<View>(R.id.sahre_yebk_vzolaxs).visibility = if (selectedIndex == 5) View.VISIBLE else View.GONE
        findViewById<View>(R.id.wjl_vvipkdv_tlqozb_wcbse).visibility = if (selectedIndex == 6) View.VISIBLE else View.GONE
        findViewById<View>(R.id.xje_rrxhvwo_amqov).visibility = if (selectedIndex == 7) View.VISIBLE else View.GONE
    }

     /**
      * Uses the same index-to-field mapping as updatePreview. A tab whose conversion has not
      * returned passes null to saveBitmap and gets only the failure toast.
      */
     fun saveCurrentImage() {
        when (selectedIndex) {
            0 -> {
                // Index 0 saves a copy decoded from the source file. Unlike saveBitmap, this
                // branch does not add the path to the "templates" list.
                val save = ImageSaver.saveBitmap(
                    ImageSaver.loadBitmap(ImageSaver.toFile(imageUri)),
                    this)

                this.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://$save")))
                successfullySaved()
            }
            1 -> saveBitmap(pixarBitmap)
            2 -> saveBitmap(threeDBitmap)
            3 -> saveBitmap(angelBitmap)
            4 -> saveBitmap(demonBitmap)
            5 -> saveBitmap(amCartoonBitmap)
            6 -> saveBitmap(bopuBitmap)
            7 -> saveBitmap(ukiyoeBitmap)


        }
    }

     /**
      * The target field is chosen by the index the conversion was started for; the result is
      * shown only while that tab is still selected. Index 0 is ignored.
      */
     fun decodeAndShowImage(path: String?, index: Int) {
        // For example, a conversion started on tab 3 fills angelBitmap. If the user has moved to
        // tab 5 by then, the bitmap is only stored, and it appears when tab 3 is clicked again.
        when (index) {
            1 -> {
                pixarBitmap = ImageSaver.loadBitmap(ImageSaver.toFile(path))
                if (index == selectedIndex) Glide.with(this)
                      .load(pixarBitmap)
                      .into(findViewById<ImageView>(R.id.gike_snzlszp_mgjfvb))
            }
            2 -> {
                threeDBitmap = ImageSaver.loadBitmap(ImageSaver.toFile(path))
                if (index == selectedIndex) Glide.with(this)

                      .load(threeDBitmap)
                      .into(findViewById<ImageView>(R.id.gike_snzlszp_mgjfvb))
            }
            3 -> {
                angelBitmap = ImageSaver.loadBitmap(ImageSaver.toFile(path))
                if (index == selectedIndex) Glide.with(this)

                      .load(angelBitmap)
                      .into(findViewById<ImageView>(R.id.gike_snzlszp_mgjfvb))
            }
            4 -> {
                demonBitmap = ImageSaver.loadBitmap(ImageSaver.toFile(path))
                if (index == selectedIndex) Glide.with(this)

                      .load(demonBitmap)
                      .into(findViewById<ImageView>(R.id.gike_snzlszp_mgjfvb))
            }
            5 -> {
                amCartoonBitmap = ImageSaver.loadBitmap(ImageSaver.toFile(path))
                if (index == selectedIndex) Glide.with(this)

                      .load(amCartoonBitmap)
                      .into(findViewById<ImageView>(R.id.gike_snzlszp_mgjfvb))
            }
            6 -> {
                bopuBitmap = ImageSaver.loadBitmap(ImageSaver.toFile(path))
                if (index == selectedIndex) Glide.with(this)

                      .load(bopuBitmap)
                      .into(findViewById<ImageView>(R.id.gike_snzlszp_mgjfvb))
            }
            7 -> {
                ukiyoeBitmap = ImageSaver.loadBitmap(ImageSaver.toFile(path))
                if (index == selectedIndex) Glide.with(this)

                      .load(ukiyoeBitmap)
                      .into(findViewById<ImageView>(R.id.gike_snzlszp_mgjfvb))
            }
        }
    }

    // Converts the source image with the style of the selected tab
    private fun convertWithStyle() {
        // Shown before the style lookup. Each outcome below calls closeProgress: an unmapped index
        // here, or the compression error, upload success or upload error callbacks.
        showProgressDialog()
        // The tab this conversion is for, whichever tab is selected when its result comes back.
        val index = selectedIndex
        // Style names by index; for example, index 4 sends "demon". Index 0 or any value outside 1
        // to 7 leaves param empty and ends at once with closeProgress(false).
        var param = ""
        when (selectedIndex) {
            1 -> param = "pixar"
            2 -> param = "3d_cartoon"
            3 -> param = "angel"
            4 -> param = "demon"
            5 -> param = "amcartoon"
            6 -> param = "bopu_cartoon"
            7 -> param = "ukiyoe_cartoon"
       }

        if (param.isEmpty()) {
            closeProgress(false)
        } else {
            // There are two stages: Compressor processes the source into a file, then
            // that file is sent as base64 to ImageUploader with the style name.
            Compressor.with(this,ImageSaver.toFile(imageUri))
                  .apply {
                      setLevel(4)
                  }
                  .launch(object : OnCompressListener {
                      override fun onStart() {

                      }

                      // Posted to the UI thread and skipped once the activity is destroyed,
                      // because closeProgress(false) shows a popup on this activity.
                      override fun onError(e: Throwable) {
                          runOnUiThread { if (!isDestroyed) closeProgress(false) }
                      }

                      override fun onSuccess(file: File?) {

                          val request = ImageUploader()
                          // The compressed output file is what gets encoded, not the file at
                          // imageUri.
                          val base64 = FileUtils.fileToBase64(ImageSaver.toFile(file?.absolutePath))

                          // requestType and param come from the intent and the selected tab; the
                          // other arguments are fixed. The captured index travels into the
                          // callback, so the result lands in the field for the tab that started
                          // the conversion.
                          request.execute(
                              requestType,
                              base64,
                              "",
                              "",
                              -1,
                              param,
                              object : ConvertListener {
                                  override fun onSuccess(path: String?) {
                                      runOnUiThread {
                                          // A result that comes back after the screen is closed
                                          // is dropped. true closes the progress dialog without
                                          // the DismissPopup shown on failure.
                                          if (isDestroyed) return@runOnUiThread
                                          closeProgress(true)
                                          decodeAndShowImage(path, index)
                                      }
                                  }

                                  // An upload failure is handled like a compression failure: on
                                  // the UI thread, skipped after destruction, and shown with a
                                  // DismissPopup.
                                  override fun error() {
                                      runOnUiThread { if (!isDestroyed) closeProgress(false) }
                                  }
                              })
                      }

                  })

        }

    }
}

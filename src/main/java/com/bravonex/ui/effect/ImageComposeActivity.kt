/*
 * Shows a picture passed in by intent next to a result view, and lets the user switch among six
 * tabs. Tab 0 is the picture itself, and tabs 1 to 5 each ask a remote conversion for one style.
 * The first visit to a styled tab compresses the picture, Base64-encodes it, sends it through
 * ImageUploader and decodes the returned path into that tab's cached bitmap; later visits reuse
 * the cache. selectedType is the shared state that picks the visible tab header, the cache slot,
 * the style sent and the bitmap saved.
 */
package com.bravonex.ui.effect

import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import app.feature.common.convert.ConvertListener
import app.feature.common.convert.ImageUploader
import app.ui.common.dialog.popup.ActivityExitPopup
import app.ui.common.dialog.popup.CenteredDialog
import app.ui.common.dialog.popup.DismissPopup
import common.permission.helper.PermissionHelper
import app.common.utils.CacheManager
import app.common.utils.FileUtils
import app.common.utils.ImageSaver
import common.utils.core.StatusBarHelper
import app.common.utils.ToastUtils
import app.common.utils.ViewClicks
import com.bumptech.glide.Glide
import com.bravonex.app.base.BaseActivity
import com.xy.camera.firstrepair.R
import imagecompress.library.compress.Compressor
import imagecompress.library.compress.OnCompressListener
import kotlinx.android.synthetic.main.activity_imagecompose.*
import java.io.File

class ImageComposeActivity : BaseActivity() {

    /**
     * Per-tab cache of converted results for tabs 1 to 5; null means not fetched yet, which makes
     * refreshImage start an upload.
     */
    private var bitmapType1: Bitmap? = null
    private var bitmapType2: Bitmap? = null
    private var bitmapType3: Bitmap? = null
    private var bitmapType4: Bitmap? = null
    private var bitmapType5: Bitmap? = null
    /**
     * Ranges 0 to 5, set only by the six tab click handlers; 0 stands for the unconverted picture.
     */
    private var selectedType = 0 // 当前选中的图片类型
    /**
     * Read from the "imageUri" extra; used for display, as the compression input and for saving
     * tab 0.
     */
    private var imageUri: String? = null
    /**
     * From the "type" extra with default 1; passed unchanged as ImageUploader's first argument.
     */
    private var imageType = 1
    /**
     * Created on the first upload and reused, so overlapping uploads share one dialog and the
     * first one to finish dismisses it.
     */
    private var loadingDialog: CenteredDialog? = null
    private var successDialog: ActivityExitPopup? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_imagecompose
    }

    override fun initD() {
    }

    override fun initV(viewBundle: Bundle?) {
        StatusBarHelper.setup(this, top_bar)

        // Extras are read before any Glide load because both loads and later uploads depend on
        // imageUri.
        intent?.let {
            imageType = it.getIntExtra("type", 1)
            imageUri = it.getStringExtra("imageUri")
        }

        // 结果图先显示原图
        Glide.with(this).load(imageUri).into(iv_result)

        // 加载原图
        Glide.with(this).load(imageUri)
            .placeholder(R.mipmap.mipmapId868)
            .into(iv_original)

        // Tab 0 starts selected, so only the first tab header is visible at launch.
        selectedType = 0
        updateTabVisibility()

        // Save is passed to PermissionHelper.runWithPermission before the current tab's image is
        // written.
        ViewClicks.clickThrottled(tvSave, object:ViewClicks.OnEventClickListener{
            override fun onEventClick() {
                PermissionHelper.runWithPermission(this@ImageComposeActivity){
                        saveImage()
                }
            }

        })
        iv_close.setOnClickListener { finish() }

        // Tab 切换
        ViewClicks.clickThrottled(rl_tab1, object:ViewClicks.OnEventClickListener{
            override fun onEventClick() {
                PermissionHelper.runWithPermission(this@ImageComposeActivity) {
                    // Each handler sets its index, rl_tab1 giving 0 through rl_tab6 giving 5, then
                    // calls refreshImage; for example, rl_tab6 gives selectedType 5, which
                    // uploadImage sends as style "901".
                    selectedType = 0
                    refreshImage()
                }

            }
        })
        ViewClicks.clickThrottled(rl_tab2, object:ViewClicks.OnEventClickListener{
            override fun onEventClick() {
                PermissionHelper.runWithPermission(this@ImageComposeActivity) {
                    selectedType = 1
                    refreshImage()
                }

            }
        })
        ViewClicks.clickThrottled(rl_tab3, object:ViewClicks.OnEventClickListener{
            override fun onEventClick() {
                PermissionHelper.runWithPermission(this@ImageComposeActivity) {
                    selectedType = 2
                    refreshImage()
                }

            }
        })
        ViewClicks.clickThrottled(rl_tab4, object:ViewClicks.OnEventClickListener{
            override fun onEventClick() {
                PermissionHelper.runWithPermission(this@ImageComposeActivity) {
                    selectedType = 3
                    refreshImage()
                }

            }
        })
        ViewClicks.clickThrottled(rl_tab5, object:ViewClicks.OnEventClickListener{
            override fun onEventClick() {
                PermissionHelper.runWithPermission(this@ImageComposeActivity) {
                    selectedType = 4
                    refreshImage()
                }

            }
        })
        ViewClicks.clickThrottled(rl_tab6, object:ViewClicks.OnEventClickListener{
            override fun onEventClick() {
                PermissionHelper.runWithPermission(this@ImageComposeActivity) {
                    selectedType = 5
                    refreshImage()
                }

            }
        })
    }



    /**
     * Shows the cached bitmap for the selected tab or starts an upload when none is cached; tab 0
     * reloads the original from imageUri every time.
     */
    private fun refreshImage() {
        clearImage()
        when (selectedType) {
            0 -> Glide.with(this).load(imageUri).into(iv_result)
            1 -> if (bitmapType1 == null) uploadImage() else Glide.with(this).load(bitmapType1).into(iv_result)
            2 -> if (bitmapType2 == null) uploadImage() else Glide.with(this).load(bitmapType2).into(iv_result)
            3 -> if (bitmapType3 == null) uploadImage() else Glide.with(this).load(bitmapType3).into(iv_result)
            4 -> if (bitmapType4 == null) uploadImage() else Glide.with(this).load(bitmapType4).into(iv_result)
            5 -> if (bitmapType5 == null) uploadImage() else Glide.with(this).load(bitmapType5).into(iv_result)
        }
    }
    /**
     * Runs first in refreshImage, so the tab headers switch to the new selection at once, before
     * any upload finishes.
     */
    private fun clearImage(){
        updateTabVisibility()
        Glide.with(this).load("").into(iv_result)
    }

    /**
     * The one header matching selectedType is shown and the other five are hidden; a value outside
     * 0..5 would hide all six.
     */
    private fun updateTabVisibility() {
        tab1.visibility = if (selectedType == 0) View.VISIBLE else View.GONE
        tab2.visibility = if (selectedType == 1) View.VISIBLE else View.GONE
        tab3.visibility = if (selectedType == 2) View.VISIBLE else View.GONE
        tab4.visibility = if (selectedType == 3) View.VISIBLE else View.GONE
        tab5.visibility = if (selectedType == 4) View.VISIBLE else View.GONE
        tab6.visibility = if (selectedType == 5) View.VISIBLE else View.GONE
    }

    /**
     * Only reached from refreshImage, when the selected styled tab has no cached bitmap.
     */
    private fun uploadImage() {
        showLoadingDialog()
        // The tab this request is for; the result is kept under it whichever tab is selected then.
        val tab = selectedType
        // 选中的类型对应的转换参数
        val style = when (selectedType) {
            // Tabs 1 to 4 send styles "0" to "3" and tab 5 sends "901"; any other selection yields
            // an empty style, which is rejected below.
            1 -> "0"
            2 -> "1"
            3 -> "2"
            4 -> "3"
            5 -> "901"
            else -> ""
        }

        // With no styled tab selected, the dialog opened above is closed and a DismissPopup shown,
        // and nothing is uploaded.
        if (style.isEmpty()) {
            setLoading(false)
            return
        }
        // Compression runs first at level 4, and only its output file is Base64-encoded and
        // uploaded.
        Compressor.with(this, ImageSaver.toFile(imageUri)).apply {
            setLevel(4)
            launch(object : OnCompressListener {
                override fun onStart() {}

                // Compression or upload failure leaves the tab's cache null, so selecting that tab
                // again retries; the isDestroyed check keeps dialogs off a closed screen.
                override fun onError(e: Throwable) {
                    runOnUiThread { if (!isDestroyed) setLoading(false) }
                }

                override fun onSuccess(compressFile: File?) {
                    val base64 = FileUtils.fileToBase64(ImageSaver.toFile(compressFile?.absolutePath))
                    // The result handed to the listener is treated by setImagePath as a local file
                    // path to decode.
                    ImageUploader().execute(imageType, base64, "", "", -1, style, object : ConvertListener {
                        override fun error() {
                            runOnUiThread { if (!isDestroyed) setLoading(false) }

                        }

                        override fun onSuccess(result: String?) {
                            runOnUiThread {
                                // A result that comes back after the screen is closed is dropped.
                                // Dismisses the loading dialog before the result is decoded and
                                // shown. Passing true skips the DismissPopup.
                                if (isDestroyed) return@runOnUiThread
                                setLoading(true)
                                setImagePath(result, tab)
                            }
                        }
                    })
                }
            })
        }
    }

    /**
     * Tab 0 is saved straight from the original picture and returns early, skipping the templates
     * list. Tabs 1 to 5 pass their cached bitmap, possibly null, to saveBitmapToAlbum.
     */
    private fun saveImage() {
        val savePath = when (selectedType) {
            0 -> {
                val originalBitmap = ImageSaver.loadBitmap(ImageSaver.toFile(imageUri))
                val path = ImageSaver.saveBitmap(originalBitmap, this)
                sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://$path")))
                successfullySaved()
                return
            }
            1 -> bitmapType1
            2 -> bitmapType2
            3 -> bitmapType3
            4 -> bitmapType4
            5 -> bitmapType5
            else -> return
        }

        saveBitmapToAlbum(savePath)
    }

    /**
     * A null bitmap gives a toast asking to compose again. Any exception, including the one from
     * path!! if saveBitmap returns null, is caught and ends in a save-failed toast, so
     * successfullySaved runs only after every step went through.
     */
    private fun saveBitmapToAlbum(bitmap: Bitmap?) {
        try {
            if (bitmap != null) {
                val path = ImageSaver.saveBitmap(bitmap, this)

                val values = ContentValues().apply {
                    put(MediaStore.Images.ImageColumns.DATA,  path)
                    put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/commic")
                }

                // Asks the media scanner to index the new file so it shows up in the device's
                // media library.
                sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://$path")))

                // 把保存路径记到模板列表最前面
                // The newest path goes to the front of "templates", so the list stays ordered
                // newest first. An empty stored list is replaced with a fresh one holding just
                // this path.
                var list: MutableList<String> = CacheManager.getInstance().getDataList<String>("templates")
                if (list.size > 0) {
                    list.add(0, path!!)
                } else {
                    list = ArrayList()
                    list.add(path!!)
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
     * Decodes the result into the cache slot of the tab that made the request and displays it only
     * if that tab is still selected. Example: start on rl_tab3 (2) and switch to rl_tab4 (3)
     * before the reply. bitmapType2 is filled but not shown, and reselecting rl_tab3 later shows
     * it without a new upload.
     */
    private fun setImagePath(path: String?, tab: Int) {
        when (tab) {
            1 -> {
                bitmapType1 = ImageSaver.loadBitmap(ImageSaver.toFile(path))
                if (tab == selectedType) Glide.with(this).load(bitmapType1).into(iv_result)
            }
            2 -> {
                bitmapType2 = ImageSaver.loadBitmap(ImageSaver.toFile(path))
                if (tab == selectedType) Glide.with(this).load(bitmapType2).into(iv_result)
            }
            3 -> {
                bitmapType3 = ImageSaver.loadBitmap(ImageSaver.toFile(path))
                if (tab == selectedType) Glide.with(this).load(bitmapType3).into(iv_result)
            }
            4 -> {
                bitmapType4 = ImageSaver.loadBitmap(ImageSaver.toFile(path))
                if (tab == selectedType) Glide.with(this).load(bitmapType4).into(iv_result)
            }
            5 -> {
                bitmapType5 = ImageSaver.loadBitmap(ImageSaver.toFile(path))
                if (tab == selectedType) Glide.with(this).load(bitmapType5).into(iv_result)
            }
        }
    }

    /**
     * false shows a DismissPopup before closing the loading dialog, and true only closes it;
     * takeIf skips dismissing a dialog that is not showing.
     */
    private fun setLoading(success: Boolean) {
        if (!success) {
            DismissPopup(this).show()
        }
       loadingDialog?.takeIf { it.isShowing }?.dismiss()
    }


    /**
     * The CenteredDialog is built once and reused, and both branches show it.
     */
    private fun showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = CenteredDialog(this)
            loadingDialog!!.show()
        } else {
            loadingDialog!!.show()
        }
    }

    /**
     * Shared by both save paths; the ActivityExitPopup is created on the first success and reused
     * after that.
     */
    fun successfullySaved() {
        if (successDialog == null) {
            successDialog = ActivityExitPopup(this)
        }
        successDialog!!.show()
    }
}

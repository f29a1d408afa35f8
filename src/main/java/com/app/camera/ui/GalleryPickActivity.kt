/*
 * Lets the user pick one image from the device's MediaStore images and passes its path to a crop,
 * edit or preview screen chosen by the "type" extra. initV builds a four-column grid over the
 * shared items list and then requests storage permission. The grant callback, or the permission
 * result in onActivityResult, calls loadLocalImages, which refills items and notifies the adapter.
 * Child clicks either open CameraActivity for a result or toggle the single selection, which is
 * held in selectedPositions, selectedPaths and the adapter together. A camera result registers the
 * new file, broadcasts a media scan, reloads the list one second later and clears the selection.
 */
package com.app.camera.ui

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gallery.model.GalleryViewModel
import com.gallery.model.MediaItem
import com.app.ui.base.BaseVmActivity
import com.obletec.view.PhotoEditActivity
import com.pelvenor.adapter.ImageSelectAdapter
import com.xy.camera.firstrepair.R
import com.chad.library.adapter.base.listener.GridSpanSizeLookup
import common.permission.helper.PermissionHelper
import app.common.utils.BannerAdHelper
import app.common.utils.ToastUtils
import app.common.utils.ViewClicks
import app.crop.CropActivity
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.io.File
import java.util.Locale
import org.greenrobot.eventbus.EventBus

/**
 * 系统相册选择照片
 */
class GalleryPickActivity :
    BaseVmActivity<GalleryViewModel>() {
    /**
     * Request code matched in onActivityResult to recognise the return from CameraActivity.
     */
    private  val cameraRequestCode: Int = 1

    var adapter: ImageSelectAdapter? = null

    /**
     * Backing list handed to ImageSelectAdapter; loadLocalImages changes it in place, so the grid
     * updates only after a notify call.
     */
    private  val items = mutableListOf<MediaItem>()
    /**
     * Keyed by adapter position; the click handler keeps at most one entry, so its size is always
     * 0 or 1.
     */
    var selectedPositions = mutableMapOf<Int, Boolean>()
    val pathCache = mutableListOf<String>()

    /**
     * Holds at most one path and is kept in step with selectedPositions; proceedToNext reads only
     * index 0.
     */
    val selectedPaths = mutableListOf<String>() //被选中的图片路径

    // 页面类型
    private var pageType: Int = 1

    /**
     * When true, the EventBus message is posted before the camera opens and after the preview
     * screen is started.
     */
    var cameraToGallery = false //是否相机界面跳到相册的

    override fun getLayoutId() = R.layout.mfu_bpydbx_gkdlyp_eahalbh

    // 空实现的 afterLayout 方法
    override fun afterLayout() { }

    override fun createViewModel(): GalleryViewModel {
        return getViewModel<GalleryViewModel>()
    }

    override fun initD() {
        // 返回按钮点击监听
        findViewById<ImageView>(R.id.hnuio_qlrcdpg_jevennm_oksb).setOnClickListener {
            finish()
        }
        ViewClicks.clickThrottled(findViewById<TextView>(R.id.uoeqm_nozrkq_xfolqsm_jaqvpoo),object : ViewClicks.OnEventClickListener {
            override fun onEventClick() {
                proceedToNext()
            }
        })
    }

    override fun initV(savedInstanceState: Bundle?) {
        BannerAdHelper.showBanner(this, findViewById<LinearLayout>(R.id.ivt_wpnp_ijpabm))
        BannerAdHelper.preload(this)
        // Defaults to 1; type 1 adds a leading item in loadLocalImages, and types 11 to 16 choose
        // a crop or edit target in proceedToNext.
        pageType = intent.getIntExtra("type", 1)
        val again = intent.getStringExtra("again")
        cameraToGallery = intent.getBooleanExtra("isCameraToGallery",false)

        // 初始化RecyclerView的布局管理器
        val layoutManager = GridLayoutManager(this, 4)
        layoutManager.orientation = RecyclerView.VERTICAL
        findViewById<RecyclerView>(R.id.mfu_bpydbx_gkdlyp_ugpex).layoutManager = layoutManager
        // Item animations are off, so selection refreshes redraw cells without change animations.
        findViewById<RecyclerView>(R.id.mfu_bpydbx_gkdlyp_ugpex).itemAnimator = null

        adapter = ImageSelectAdapter(this, items,pageType)
        findViewById<RecyclerView>(R.id.mfu_bpydbx_gkdlyp_ugpex).adapter = adapter

        // The list stays empty until the permission callback runs loadLocalImages.
        requestStoragePermission() // 初始化列表数据
        adapter!!.setGridSpanSizeLookup(object :  GridSpanSizeLookup {// 设置SpanSizeLookup
            // View type 2 spans three of the four columns, so a type-2 item at the start of a row
            // fills columns 0 to 2; type 1 and every other type take one cell.
            override fun getSpanSize(gridLayoutManager: GridLayoutManager, viewType: Int, position: Int): Int {
                return when (viewType) {
                    1 -> 1 // 单列
                    2 -> 3 // 占三列
                    else -> 1
                }
            }
        })

        // 设置ItemClick监听
        adapter!!.setOnItemChildClickListener { baseAdapter, view, position ->
            var item = baseAdapter.data[position] as MediaItem
            when (view.id) {
                // This area opens the camera instead of selecting; the current selection is reset
                // only when the camera returns RESULT_OK with a path.
                R.id.select_click_area -> {
                    if (cameraToGallery){
                        EventBus.getDefault().post("111")
                    }
                    // "isTake" is not passed, so the camera returns a result, which is handled by
                    // the cameraRequestCode branch in onActivityResult.
                    val intent = Intent(this, CameraActivity::class.java)
                    startActivityForResult(intent,cameraRequestCode)
                }
                R.id.uoeqm_nozrkq_jwicjhpq_avhq -> {
                    // Tapping the selected cell deselects it, and tapping any other cell replaces
                    // the selection, so only one item is ever chosen. For example, with {3}
                    // selected, tapping 5 clears everything and then stores {5} and its url.
                    if (selectedPositions.containsKey(position)) {
                        selectedPositions.clear()
                        adapter!!.clearSelection()
                        selectedPaths.clear()
                        // Only this cell needs a redraw because it was the only selected one.
                        baseAdapter.notifyItemChanged(position)
                    } else {
                        selectedPositions.clear()
                        adapter!!.clearSelection()
                        selectedPaths.clear()

                        selectedPositions[position] = true
                        selectedPaths.add(item.url)
                        adapter!!.setItemSelected(position, true)
                        // A full refresh is needed because the previously selected cell, whose
                        // position is not kept, must also redraw.
                        baseAdapter.notifyDataSetChanged()
                    }

                    // Passes whether exactly one item is now selected.
                    if (selectedPositions.size == 0) {
                        setConfirmEnabled(false)
                    } else {
                        setConfirmEnabled(true)
                    }
                }

            }

        }
        BannerAdHelper.showBanner(this,findViewById<FrameLayout>(R.id.mgxo_ebutck_unmwaph))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {// 处理Activity结果
        super.onActivityResult(requestCode, resultCode, data)
        // Return from a permission request; the list reloads only if PermissionHelper reports the
        // permissions as granted.
        if (requestCode == PermissionHelper.permissionRequestCode()) {
            PermissionHelper.runIfGranted {
                // 更新列表数据
                loadLocalImages(this)
            }
        }
        if (requestCode == cameraRequestCode) { // 相机页面返回的结果
            if (resultCode == RESULT_OK) {
                data?.let {
                    // CameraActivity reports the saved file path under "imageUri"; when it is
                    // missing, no registration, reload or clearing happens.
                    val path: String? = it.getStringExtra("imageUri")

                    if (path != null) {

                        if (Build.MANUFACTURER.uppercase(Locale.getDefault()) == "OPPO" && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                        } else if (Build.MANUFACTURER.uppercase(Locale.getDefault()) == "XIAOMI" && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        } else {
                            // In every device case outside the two manufacturer and API-level
                            // checks above, the file is inserted into MediaStore by its DATA path
                            // with a PNG mime type.
                            val contentValues = ContentValues()
                            contentValues.put(MediaStore.MediaColumns.DATA, path)
                            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png")
                            val uri =
                                contentResolver.insert(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    contentValues
                                )
                        }

                        // 发送广播刷新相册
                        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                        // The media scan broadcast is sent for every device case so that the new
                        // file can appear in the next MediaStore query.
                        val uri = Uri.parse("file://$path")
                        intent.data = uri
                            sendBroadcast(intent)
                        // The reload waits one second after the scan broadcast and goes through
                        // the permission request again, which in turn calls loadLocalImages.
                        Handler().postDelayed({
                            requestStoragePermission()
                        }, 1000)
                        // Selection state is cleared at once, before the delayed reload rebuilds
                        // items, because a new image shifts positions.
                        adapter!!.clearSelection()
                        selectedPositions.clear()
                        pathCache.clear()
                        selectedPaths.clear()
                    }
                }
            }
        }
    }

    /**
     * 根据页面类型跳转到对应的页面
     */
    private fun proceedToNext() {
        // Every target receives only the first selected path under "imageUri", and this screen
        // then finishes.
        if (selectedPaths.size > 0) {
            when (pageType) {
                // Types 11 and 12 open CropActivity with crop_type 1 and 9; types 13 to 16 open
                // PhotoEditActivity with edit_type 1 to 4, so type 15 gives edit_type 3.
                11 -> {
                    val intent = Intent(this, CropActivity::class.java).apply {
                        putExtra("crop_type", 1)
                        putExtra("imageUri", selectedPaths[0])
                    }
                    startActivity(intent)
                    finish()
                }
                12 -> {
                    val intent = Intent(this, CropActivity::class.java).apply {
                        putExtra("crop_type", 9)
                        putExtra("imageUri", selectedPaths[0])
                    }
                    startActivity(intent)
                    finish()
                }
                13 -> {
                    val intent = Intent(this, PhotoEditActivity::class.java).apply {
                        putExtra("edit_type", 1)
                        putExtra("imageUri", selectedPaths[0])
                    }
                    startActivity(intent)
                    finish()
                }
                14 -> {
                    val intent = Intent(this, PhotoEditActivity::class.java).apply {
                        putExtra("edit_type", 2)
                        putExtra("imageUri", selectedPaths[0])
                    }
                    startActivity(intent)
                    finish() }
                15 -> {
                    val intent = Intent(this, PhotoEditActivity::class.java).apply {
                        putExtra("edit_type", 3)
                        putExtra("imageUri", selectedPaths[0])
                    }
                    startActivity(intent)
                    finish()
                }
                16 -> {
                    val intent = Intent(this, PhotoEditActivity::class.java).apply {
                        putExtra("edit_type", 4)
                        putExtra("imageUri", selectedPaths[0])
                    }
                    startActivity(intent)
                    finish()
                }
                else -> {
                    // Any other type, including the default 1, goes to PhotoPreviewActivity and
                    // passes the type on unchanged.
                    val intent = Intent(this, PhotoPreviewActivity::class.java).apply {
                        putExtra("type", pageType)
                        putExtra("imageUri", selectedPaths[0])
                    }
                    startActivity(intent)
                    finish()
                    // finish() only marks the activity to close, so this post still runs after it.
                    if (cameraToGallery) {
                        EventBus.getDefault().post("111")
                    }
                }
            }
        } else {
            // Reached when nothing is selected; the screen stays open.
            ToastUtils.show("未选择照片")
        }
    }

    fun setConfirmEnabled(isEnabled: Boolean) {
    }

    /**
     * 加载本地图片
     */
    fun loadLocalImages(context: Context): List<String>? {
        // Extensions are compared after lowercasing, so "IMG.JPG" matches "jpg"; a path with no
        // dot is compared whole.
        val imageExtensions = listOf("jpg", "png", "jpeg", "bmp")
        items.clear()
        if (pageType == 1) {
            // For page type 1 a MediaItem(4) entry comes before the images, which moves every
            // image position up by one.
            items.add(MediaItem(4))
        }
        val imagePaths = mutableListOf<String>()

        val imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val contentResolver = context.contentResolver
        // Queries all columns with no filter and the provider's default order; only DATA is read
        // below.
        val cursor = contentResolver.query(imageUri, null, null, null, null)

        // Null or empty cursor returns null after notifying the adapter. Items have already been
        // cleared at that point, and the type-1 header may have been re-added.
        if (cursor != null && cursor.count > 0) {
            while (cursor.moveToNext()) {
                val columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                val imagePath = cursor.getString(columnIndex)
                val fileExtension = imagePath.substring(
                    imagePath.lastIndexOf(".") + 1,
                    imagePath.length
                ).lowercase(Locale.getDefault())
                if (fileExtension in imageExtensions) {
                    val file = File(imagePath)
                    // Rows whose file is no longer on disk are skipped.
                    if (file.exists()) {
                        imagePaths.add(imagePath)
                    }
                }
            }
            // Display order is the reverse of query order; for example, rows A, B, C are shown as
            // C, B, A.
            val filteredImages = imagePaths.reversed()
            for (path in filteredImages) {
                val mediaItem = MediaItem(path, 1)
                items.add(mediaItem)
            }
            cursor.close()
            adapter?.notifyDataSetChanged()
            // Returns paths in query order, not in the reversed display order.
            return imagePaths
        }
        cursor?.close()
        adapter?.notifyDataSetChanged()
        return null
    }

    /**
     * 请求存储权限
     */
    @SuppressLint("CheckResult")
    fun requestStoragePermission() {
        // Asks for storage permissions with request code 2 and runs loadLocalImages in the granted
        // callback; the reload after a camera result also goes through this method.
        PermissionHelper.request(
            this,
            PermissionHelper.storagePermissions(),
            2
        ) {
            loadLocalImages(this)
        }
    }

}

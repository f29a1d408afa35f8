/*
 * Lets the user pick one image from the device gallery, or take a new photo, and passes its path
 * to an effect screen chosen by the numeric type in the launching intent. initV sets up a
 * four-column grid whose adapter shares the items list, then asks for storage permission. When
 * that permission is granted, loadImages refills items from MediaStore, with a header entry at
 * position 0. Checkbox taps keep at most one selection in checkedStates and selectedUrls, and a
 * tap on the header's tv_pop view leads through camera permission to CameraActivity. The camera
 * result is registered with MediaStore, preselected at position 1 and reloaded after a delay, and
 * the confirm button calls confirmSelection, which routes selectedUrls[0] onward and finishes this
 * screen.
 */
package com.lorravan.ntycxdqps.xkfzr.camera

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.xy.camera.firstrepair.R
import com.bravonex.app.base.BaseActivity
import com.bravonex.ui.effect.CartoonActivity
import com.bravonex.ui.effect.ImageComposeActivity
import com.photo.comic.feature.effect.GeneralResultActivity
import com.app.camera.ui.CameraActivity
import com.bravonex.ui.effect.StyleTransferActivity

import java.io.File

import org.greenrobot.eventbus.EventBus

import com.chad.library.adapter.base.listener.GridSpanSizeLookup
import common.permission.helper.PermissionHelper
import app.common.utils.BannerAdHelper
import app.common.utils.ViewClicks
import app.common.utils.ToastUtils
import app.common.utils.PreferenceHelper
import app.ui.common.dialog.popup.NumberPickerPopup
import com.gallery.model.MediaItem as ImageItem

class ImagePickActivity : BaseActivity() {
    /**
     * Request code passed by startCamera and matched in onActivityResult to recognise the camera's
     * result.
     */
    private val cameraRequestCode = 1
    /**
     * Set once from the launching intent's "isCameraToGallery" extra; when true, the header tap
     * and every route in confirmSelection also post a string event on the default EventBus.
     */
    private var cameraToGallery = false
    var adapter: WallpaperMultiAdapter? = null
    /**
     * Read from the "type" extra, defaulting to 1; it picks the target activity in
     * confirmSelection, and in onActivityResult it decides whether a camera photo goes to
     * imagePaths (type 7) or to selectedUrls (any other type).
     */
    var type = 1
    /**
     * Created on the first confirm with type 4 and reused afterwards, so each later confirm sets a
     * new value listener on the same popup before showing it.
     */
    private var dialog: NumberPickerPopup? = null
    /**
     * Backing list handed to the adapter; loadImages rebuilds it in place, so the grid only
     * reflects changes after a notify call.
     */
    val items = ArrayList<ImageItem>()
    /**
     * Keys are adapter positions; onItemClick keeps at most one key, so containsKey there means
     * the user tapped the cell that is already selected.
     */
    val checkedStates = mutableMapOf<Int, Boolean>()
    val imagePaths = ArrayList<String>()
    /**
     * Paths chosen for the next screen; confirmSelection reads only element 0.
     */
    val selectedUrls = mutableListOf<String>()


    override fun initD() {
        findViewById<ImageView>(R.id.hnuio_qlrcdpg_jevennm_oksb).setOnClickListener {
            finish()
        }
        // The confirm button runs confirmSelection only inside PermissionHelper.runWithPermission,
        // so routing happens after the permission check passes.
        ViewClicks.clickThrottled(
            findViewById<TextView>(R.id.uoeqm_nozrkq_xfolqsm_jaqvpoo),
            object : ViewClicks.OnEventClickListener {
                override fun onEventClick() {
                    PermissionHelper.runWithPermission(this@ImagePickActivity) {
                        confirmSelection()
                    }
                }
            })

    }

    override fun initV(savedInstanceState: Bundle?) {
        //顶部横幅广告
        val topBannerLayout = findViewById<LinearLayout>(R.id.ivt_wpnp_ijpabm)
        BannerAdHelper.showBanner(this, topBannerLayout)
        BannerAdHelper.preload(this)
        type = intent.getIntExtra("type", 1)
        intent.getStringExtra("again")
        setCameraToGallery(intent.getBooleanExtra("isCameraToGallery", false))
        // Four spans per row; the span lookup below gives view type 2 three spans and every other
        // type one, so a type-2 cell and one ordinary cell together fill a row.
        val layoutManager = GridLayoutManager(this, 4)
        layoutManager.orientation = GridLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.mfu_bpydbx_gkdlyp_ugpex).layoutManager = layoutManager
        // With no item animator, the notifyItemChanged calls redraw cells without a change
        // animation.
        findViewById<RecyclerView>(R.id.mfu_bpydbx_gkdlyp_ugpex).itemAnimator = null
        adapter = WallpaperMultiAdapter(this, items, type)
        findViewById<RecyclerView>(R.id.mfu_bpydbx_gkdlyp_ugpex).adapter = adapter
        // Images are loaded from the permission callback, which is why the adapter is attached
        // just before this call.
        requestStoragePermission()
        adapter!!.setGridSpanSizeLookup(object : GridSpanSizeLookup {
            override fun getSpanSize(gridLayoutManager: GridLayoutManager, viewType: Int, position: Int): Int {
                return when (viewType) {
                    2 -> {
                        3
                    }
                    else -> {
                        1
                    }
                }
            }
        })
        adapter!!.setOnItemChildClickListener { baseQuickAdapter, view, position ->
            onItemClick(baseQuickAdapter, view, position)
        }

        BannerAdHelper.showBanner(this, findViewById<FrameLayout>(R.id.mgxo_ebutck_unmwaph))

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // When the result belongs to PermissionHelper's request code, the images are reloaded once
        // PermissionHelper reports the grant.
        if(requestCode== PermissionHelper.permissionRequestCode()){
            PermissionHelper.runIfGranted {
                loadImages(this)
            }
        }
        if (requestCode == cameraRequestCode) {
            if (resultCode == RESULT_OK && data != null) {
                val imageUri = data.getStringExtra("imageUri")
                if (imageUri != null) {
                    // Both checks must pass for the insert to run: on API 29 or higher, these two
                    // manufacturer names skip the manual MediaStore insert. Any other device, or
                    // an older API, inserts a row with the path in DATA and a PNG MIME type, and
                    // any exception from the insert is ignored.
                    if (android.os.Build.MANUFACTURER.uppercase() != "OPPO" || Build.VERSION.SDK_INT < 29) {
                        if (android.os.Build.MANUFACTURER.uppercase() != "XIAOMI" || Build.VERSION.SDK_INT < 29) {
                            try {
                                val contentValues = ContentValues()
                                contentValues.put(MediaStore.Images.ImageColumns.DATA, imageUri)
                                contentValues.put(
                                    MediaStore.Images.ImageColumns.MIME_TYPE,
                                    "image/png"
                                )
                                this.contentResolver.insert(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    contentValues
                                )
                            } catch (e: Exception) {
                            }
                        }
                    }
                    sendBroadcast(
                        Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.parse("file://$imageUri")
                        )
                    )
                    // The reload goes through requestStoragePermission after 1000 ms, posted on
                    // the current thread's looper.
                    Handler().postDelayed({
                        requestStoragePermission()
                    }, 1000)
                    // All selection state is cleared first, so the camera photo ends up as the
                    // only selection.
                    adapter!!.clearChecks()
                    imagePaths.clear()
                    selectedUrls.clear()
                    checkedStates.clear()
                    // Position 1 is the first image slot after the header at 0.
                    checkedStates[1] = true
                    // Type 7 stores the photo in imagePaths with a primary check and a "1/2"
                    // label; every other type stores it in selectedUrls with a secondary check.
                    if (type == 7) {
                        imagePaths.add(imageUri)
                        adapter!!.setPrimaryChecked(1, true)
                        findViewById<TextView>(R.id.uoeqm_nozrkq_xfolqsm_jaqvpoo).text = "下一步1/2"
                    } else {
                        selectedUrls.add(imageUri)
                        adapter!!.setSecondaryChecked(1, true)
                        findViewById<TextView>(R.id.uoeqm_nozrkq_xfolqsm_jaqvpoo).text = "下一步"
                    }
                    // Only row 1 is redrawn now; the whole list is rebuilt when the delayed reload
                    // runs.
                    adapter?.notifyItemChanged(1)
                }
            }
        }
    }





    //获取相册权限
    @SuppressLint("CheckResult")
    fun requestStoragePermission() {
        // Uses request code 2, and the callback loads the images into the grid.
        PermissionHelper.request(this,PermissionHelper.storagePermissions(),2){
            loadImages(this)
        }
    }


    private fun onItemClick(baseQuickAdapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
        // Every entry in items is an ImageItem, including the header at position 0, so this cast
        // holds for any position.
        val item = baseQuickAdapter.data[i] as ImageItem
        when (view.id) {
            R.id.k_checkbox -> {
                // A tap on the selected cell clears everything and redraws only that row. A tap on
                // another cell replaces the previous selection, and the whole list is redrawn
                // because the previously checked row could be anywhere.
                if (checkedStates.containsKey(i)) {
                    checkedStates.clear()
                    adapter!!.clearChecks()
                    selectedUrls.clear()
                    baseQuickAdapter.notifyItemChanged(i)
                } else {
                    checkedStates.clear()
                    adapter!!.clearChecks()
                    selectedUrls.clear()
                    checkedStates[i] = true
                    selectedUrls.add(item.url)
                    adapter!!.setSecondaryChecked(i, true)
                    baseQuickAdapter.notifyDataSetChanged()
                }
            }
            // The header's camera entry; it posts the event first when cameraToGallery is set,
            // then goes through the camera permission flow.
            R.id.tv_pop -> {
                if (cameraToGallery) {
                    EventBus.getDefault().post("111")
                }
                checkCameraPermission()
            }
        }
    }

    fun setCameraToGallery(cameraToGallery: Boolean) {
        this.cameraToGallery = cameraToGallery
    }


    //获取相机权限
    @SuppressLint("CheckResult")
    fun checkCameraPermission() {
        // Both branches request camera permission with code 1 and open the camera once it is
        // granted; the first call also stores the preference flag, so later calls take the else
        // branch.
        if(!PreferenceHelper.getBoolean("isHomeFragmentReqPer2")){
            //第一次申请相机权限
            PreferenceHelper.put("isHomeFragmentReqPer2",true)
            PermissionHelper.request(this,PermissionHelper.cameraPermissions(),1){
                startCamera()
            }
        }else{
            PermissionHelper.request(this,PermissionHelper.cameraPermissions(),1){
                startCamera()
            }
        }
    }


    fun startCamera() {
        startActivityForResult(Intent(this, CameraActivity::class.java), cameraRequestCode)
    }

    fun confirmSelection() {
        // With no selection, nothing is routed and a toast is shown instead.
        if (selectedUrls.size > 0) {
            when (type) {
                // These types open GeneralResultActivity with the type and the first selected
                // path, then close this screen.
                21, 23, 24, 3, 2, 26, 6, 20, 25 -> {
                    val intent = Intent(this, GeneralResultActivity::class.java)
                    intent.putExtra("type", type)
                    intent.putExtra("imageUri", selectedUrls[0])
                    startActivity(intent)
                    finish()
                    if (cameraToGallery) {
                        EventBus.getDefault().post("111")
                    }
                }
                // Type 22 goes to StyleTransferActivity with the same extras.
                22 -> {
                    val intent = Intent(this, StyleTransferActivity::class.java)
                    intent.putExtra("type", type)
                    intent.putExtra("imageUri", selectedUrls[0])
                    startActivity(intent)
                    finish()
                    if (cameraToGallery) {
                        EventBus.getDefault().post("111")
                    }
                }
                // Type 1, the default, goes to CartoonActivity.
                1 -> {
                    val intent = Intent(this, CartoonActivity::class.java)
                    intent.putExtra("type", type)
                    intent.putExtra("imageUri", selectedUrls[0])
                    startActivity(intent)
                    finish()
                    if (cameraToGallery) {
                        EventBus.getDefault().post("111")
                    }
                }
                // These types also lead to GeneralResultActivity.
                9,5,27 -> {
                    val intent = Intent(this, GeneralResultActivity::class.java)
                    intent.putExtra("type", type)
                    intent.putExtra("imageUri", selectedUrls[0])
                    startActivity(intent)
                    finish()
                    if (cameraToGallery) {
                        EventBus.getDefault().post("111")
                    }
                }
                // Type 8 goes to ImageComposeActivity.
                8 -> {
                    val intent = Intent(this, ImageComposeActivity::class.java)
                    intent.putExtra("type", type)
                    intent.putExtra("imageUri", selectedUrls[0])
                    startActivity(intent)
                    finish()
                    if (cameraToGallery) {
                        EventBus.getDefault().post("111")
                    }
                }
                // Type 4 navigates only after the user picks a number in the popup, and that
                // number is sent as "target_age". A type not listed in this when, such as 7, does
                // nothing here and shows no toast.
                4 -> {
                    if (dialog == null) {
                        dialog = NumberPickerPopup(this)
                    }
                    dialog?.let {
                        it.setOnValueSelectedListener { value ->
                            val intent = Intent(this, GeneralResultActivity::class.java)
                            intent.putExtra("type", type)
                            intent.putExtra("imageUri", selectedUrls[0])
                            intent.putExtra("target_age", value)
                            startActivity(intent)
                            finish()
                            if (cameraToGallery) {
                                EventBus.getDefault().post("111")
                            }
                        }
                        it.show()
                    }
                }
            }
        } else {
            ToastUtils.show("未选择照片")
        }
    }

    /**
     * Rebuilds items from scratch with the header at position 0. Returns null, leaving only the
     * header, when the query gives no cursor or no rows.
     */
    fun loadImages(context: Context): List<String>? {
        items.clear()
        items.add(ImageItem(4))
        val imageList: MutableList<String> = ArrayList()
        // No projection, selection or sort order is given, so rows come back in whatever order the
        // provider returns them.
        val cursor: Cursor? =
            context.contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null,
                null,
                null,
                null
            )
        if (cursor != null) {
            if (cursor.count > 0) {
                while (cursor.moveToNext()) {
                    // getColumnIndexOrThrow throws if the cursor has no DATA column.
                    val path: String =
                        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
                    // Takes the text after the last dot; a path with no dot gives -1 + 1 = 0, so
                    // the whole path becomes the extension and matches no case. Example:
                    // "/a/b.JPG" gives "JPG", lowercased to "jpg", which is accepted.
                    val extension =
                        path.substring(path.lastIndexOf(".") + 1, path.length)
                    when (extension.lowercase()) {
                        "jpg", "png", "jpeg", "bmp", ->
                            if (File(path).exists()) {
                                imageList.add(path)
                            }
                    }
                }
                cursor.close()
                // Paths are added in reverse cursor order: rows A, B, C become items [header, C,
                // B, A], so the last row lands at position 1.
                imageList.reversed().forEach {
                    items.add(ImageItem(it, 1))
                }
                adapter?.notifyDataSetChanged()
                // The returned list keeps cursor order, unlike items.
                return imageList
            }
            // A cursor with zero rows is closed here, leaving only the header in items.
            cursor.close()
        }
        adapter?.notifyDataSetChanged()
        return null
    }

    // Layout resource of this screen
    override fun getLayoutId(): Int {
        return R.layout.activity_image_pick
    }
}

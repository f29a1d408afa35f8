/*
 * Shows a crop screen for one image, either as a single crop (type 1) or as a nine-grid crop (type
 * 9). initV reads the type and the image URI from the launching intent and sets the title. It then
 * hands both to the crop view once that view is posted. Tapping the throttled save button runs
 * save inside PermissionHelper.runWithPermission. save pulls the cropped bitmap or bitmaps, writes
 * each one through ImageSaver, broadcasts a media scan, recycles the bitmaps and the crop view,
 * and then shows a popup that is created once and reused.
 */
package app.crop

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle

import com.xy.camera.firstrepair.R
import com.bravonex.app.base.BaseActivity

import app.common.utils.BannerAdHelper
import app.common.utils.ViewClicks
import app.common.utils.ImageSaver
import app.common.utils.ToastUtils
import common.permission.helper.PermissionHelper
import app.ui.common.dialog.popup.ActivityExitPopup

import kotlinx.android.synthetic.main.activity_crop.*

class CropActivity : BaseActivity() {
    private var successfullySavedDialog:ActivityExitPopup?=null
    // Only 1 and 9 have branches in initV and save; any other value keeps the title unchanged and
    // makes save do nothing.
    private var crop_type=1
    private var imageUri=""
    // Works only after grop_view has received the type and image in initV's posted block, because
    // both crop getters read from the view.
    private fun save(){
        if (crop_type==1){
            val bitmap=grop_view.cropBitmap
            if (bitmap!=null){
                saveBitmapAlbum(bitmap)
                // The bitmap is recycled only after saveBitmapAlbum returns, since writing the
                // file reads its pixels.
                bitmap.recycle()
                grop_view.recycle()
                successfullySaved()
            }else{
                ToastUtils.show("裁剪失败了")
            }
        }else if (crop_type==9){
            val bitmaps=grop_view.crop9Bitmap
            // An empty list is treated as a failure and only shows the toast, so no dialog
            // appears.
            if (bitmaps.size>0){
                for (index in bitmaps.indices){
                    val bitmap=bitmaps[index]
                    saveBitmapAlbum(bitmap)
                    bitmaps[index].recycle()
                }
                // The view is recycled once, after every piece has been written.
                grop_view.recycle()
                successfullySaved()
            }else{
                ToastUtils.show("裁剪失败了")
            }
        }
    }
    /*保存到相册裁剪后的图片*/
    private fun saveBitmapAlbum(bm: Bitmap) {
        val localPath = ImageSaver.saveBitmap(bm,this)
        try {
            // The scan broadcast lets the gallery pick up the new file; any exception is only
            // printed, so the success popup still shows.
            sendBroadcast(
                Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://$localPath")
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
    private fun successfullySaved(){
        // The popup is built on the first successful save and reused on later ones.
        if (successfullySavedDialog==null){
            successfullySavedDialog= ActivityExitPopup(this)
        }
        successfullySavedDialog!!.show()
    }

    override fun initV(savedInstanceState: Bundle?) {
        BannerAdHelper.showBanner(this, layout_banner)
        BannerAdHelper.preload(this)
        // Falls back to 1, a single crop, when the extra is absent.
        crop_type= intent.getIntExtra("crop_type", 1)
        imageUri= intent.getStringExtra("imageUri").toString()
        when(crop_type){
            1->{
                badge_selection_activity_title_body.text ="裁剪"
            }
            9->{
                badge_selection_activity_title_body.text ="九宫格裁剪"
            }
        }
        // Posting defers this until the view is attached, so the crop view receives the type and
        // image after setup rather than during initV.
        grop_view.post {
            // The type is set before the image URI.
            grop_view.setCropType(crop_type)
            grop_view.setImgUris(imageUri)
        }
        ViewClicks.clickThrottled(tv_save,object : ViewClicks.OnEventClickListener{
            override fun onEventClick() {
               PermissionHelper.runWithPermission(this@CropActivity){
                   save()
               }
            }
        })

        activity_hekp_back_imageview.setOnClickListener {
            finish()
        }

    }

    // All setup happens in initV, so this stays empty.
    override fun initD() {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_crop
    }
}

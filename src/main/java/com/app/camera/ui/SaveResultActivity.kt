/*
 * Shows a result image passed in through intent extras, lets the user switch the preview between
 * two images, and on save registers the file with the media scanner and adds its path to the front
 * of a cached "templates" list. initV reads the extras and draws the first state, and initD wires
 * the click handlers. saveImage branches on the shared type field, which the two frame taps set.
 * Each save shows a progress dialog and posts saveRunnable 2000 ms later on the activity's
 * handler; onDestroy removes that callback so it cannot run after teardown.
 */
package com.app.camera.ui

import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.xy.camera.firstrepair.R
import com.bravonex.app.base.BaseActivity

import ext.view.util.ViewUtils

import app.widget.dialog.ActionSheetDialog

import app.common.utils.BannerAdHelper
import app.common.utils.CacheManager
import app.common.utils.ViewClicks

class SaveResultActivity : BaseActivity() {
    private var bottomDialog: ActionSheetDialog? = null
    /**
     * Comes from the "savePath" extra and is the image shown by default; both save branches
     * register and cache this path, whichever frame is selected.
     */
    var savePath: String? = null
        private set
    /**
     * Comes from the "firstImage" extra and is loaded into the preview only after the first frame
     * is tapped.
     */
    var firstImage: String? = null
        private set
    val handler = Handler()

    override fun getLayoutId(): Int {
        return R.layout.activity_save_result
    }

    /**
     * 1 means the savePath frame is selected, which is the default and matches the highlight set
     * in initV; 0 means the firstImage frame is selected.
     */
    var type = 1
    override fun initV(savedInstanceState: Bundle?) {
        BannerAdHelper.showBanner(this, findViewById(R.id.ivt_wpnp_ijpabm))
        savePath = intent.getStringExtra("savePath")
        firstImage = intent.getStringExtra("firstImage")
        // The starting highlight matches type = 1: the first frame is drawn as normal and the
        // second as selected.
        ViewUtils.setBackgroundRes(findViewById(R.id.mvydv_trlpbx_psapkp_ftkir), R.color.effects_frame_normal)
        ViewUtils.setBackgroundRes(findViewById(R.id.vvfh_gctdsc_chovb_abamutj), R.drawable.effects_frame_selected)
        Glide.with(this@SaveResultActivity).load(savePath)
            .into(findViewById<ImageView>(R.id.iuog_pryr_yixy_omairv))
    }

    override fun initD() {
        findViewById<View>(R.id.hnuio_qlrcdpg_jevennm_oksb).setOnClickListener {
            // The dialog is created once and reused, but the listener is set again on every click,
            // replacing the previous one.
            if (null == bottomDialog) {
                bottomDialog = ActionSheetDialog(this@SaveResultActivity)
            }
            bottomDialog!!.setActionListener(object : ActionSheetDialog.OnActionListener {
                override fun onAction() {
                    // Confirming the action sheet closes the activity without saving.
                    finish()
                }
            })
            bottomDialog!!.show()
        }
        findViewById<View>(R.id.ljlp_jyqrqd_pgfkmrw_dkvjef).setOnClickListener { finish() }
        // The clicks are throttled, so rapid taps do not reload the image again and again.
        ViewClicks.clickThrottled(
            findViewById<FrameLayout>(R.id.mvydv_trlpbx_psapkp_ftkir),
            object : ViewClicks.OnEventClickListener {
                override fun onEventClick() {
                    type = 0
                    Glide.with(this@SaveResultActivity).load(firstImage)
                        .into(findViewById<ImageView>(R.id.iuog_pryr_yixy_omairv))
                    ViewUtils.setBackgroundRes(
                        findViewById(R.id.mvydv_trlpbx_psapkp_ftkir),
                        R.drawable.effects_frame_selected
                    )
                    ViewUtils.setBackgroundRes(findViewById(R.id.vvfh_gctdsc_chovb_abamutj), R.color.effects_frame_normal)
                }
            })

        ViewClicks.clickThrottled(
            findViewById<FrameLayout>(R.id.vvfh_gctdsc_chovb_abamutj),
            object : ViewClicks.OnEventClickListener {
                override fun onEventClick() {
                    type = 1
                    ViewUtils.setBackgroundRes(findViewById(R.id.mvydv_trlpbx_psapkp_ftkir), R.color.effects_frame_normal)
                    ViewUtils.setBackgroundRes(
                        findViewById(R.id.vvfh_gctdsc_chovb_abamutj),
                        R.drawable.effects_frame_selected
                    )
                    Glide.with(this@SaveResultActivity).load(savePath)
                        .into(findViewById<ImageView>(R.id.iuog_pryr_yixy_omairv))
                }
            })

        ViewClicks.clickThrottled(
            findViewById<View>(R.id.eeoel_rbofv_onvr_bwptyd),
            object : ViewClicks.OnEventClickListener {
                override fun onEventClick() {
                    saveImage()
                }
            })
    }

    private fun saveImage() {
        // This branch has no null check, so savePath!! throws if the "savePath" extra was missing;
        // it also skips the MediaStore insert.
        if (type == 0) {
            showProgressDialog(R.string.effects_saving)
            val updateIntent = Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.parse("file://$savePath")
            )
            sendBroadcast(updateIntent)
            var savePathList: MutableList<String> = ArrayList()
            // Put the saved image at the front of the cached list
            val linkList = CacheManager.getInstance().getDataList<String>("templates")
            // When the cache has entries, the path is inserted at index 0 of the list it returned;
            // for example, [a, b] becomes [savePath, a, b]. Duplicates are not filtered, so saving
            // twice stores the path twice.
            if (linkList.size > 0) {
                savePathList = linkList
                savePathList.add(0, savePath!!)
            } else {
                savePathList = ArrayList()
                savePathList.add(savePath!!)
            }
            CacheManager.getInstance().setDataList("templates", savePathList)
            // Removing the callback before posting restarts the delay, so several save taps within
            // 2 s produce only one completion.
            handler.removeCallbacks(saveRunnable)
            handler.postDelayed(saveRunnable, 2000)
            return
        }
        if (savePath != null) {
            showProgressDialog(R.string.effects_saving)
            try {
                val contentValues = ContentValues()
                // The row points at the file path through the DATA column, and the MIME type is
                // always image/jpeg, whatever the file holds.
                contentValues.put(MediaStore.Images.Media.DATA, savePath)
                contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                contentResolver.insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    contentValues
                )

                val updateIntent = Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://$savePath")
                )
                sendBroadcast(updateIntent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            var savePathList: MutableList<String> = ArrayList()
            // Put the saved image at the front of the cached list
            val linkList = CacheManager.getInstance().getDataList<String>("templates")
            if (linkList.size > 0) {
                savePathList = linkList
                savePathList.add(0, savePath!!)
            } else {
                savePathList = ArrayList()
                savePathList.add(savePath!!)
            }
            CacheManager.getInstance().setDataList("templates", savePathList)
            handler.removeCallbacks(saveRunnable)
            handler.postDelayed(saveRunnable, 2000)
        } else {
            // With no savePath, only a failure toast is shown and no progress dialog opens.
            Toast.makeText(this, "合成失败，请重试", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onDestroy() {
        // Removing the callback first keeps saveRunnable from calling findViewById or showing a
        // toast on a destroyed activity.
        handler.removeCallbacks(saveRunnable)
        super.onDestroy()
    }

    // Runs after the save delay: closes the progress dialog and reports success
    private val saveRunnable = Runnable {
        dismissProgressDialog()
        // Reveals the view whose click finishes the activity in initD and hides the layout, so
        // after a save the user can only close.
        findViewById<TextView>(R.id.ljlp_jyqrqd_pgfkmrw_dkvjef).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.lju_jtjt_cyeiqek_abwmlkj).visibility = View.GONE
        Toast.makeText(this@SaveResultActivity, "保存成功", Toast.LENGTH_SHORT).show()
    }
}

/*
 * Uses an integer extra to choose between a grid of built-in sticker images and a grid of
 * watermark types. Sticker taps go through a storage permission request and then open the gallery
 * picker with type 14. Watermark taps open the camera screen instead. Both lists are filled once
 * during construction and handed to their adapters in initV.
 */
package com.obletec.view

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xy.camera.firstrepair.R
import com.data.bean.CityCard
import com.bravonex.app.base.BaseActivity
import com.camera.app.main.CameraActivity2
import com.app.camera.ui.GalleryPickActivity
import app.common.utils.BannerAdHelper
import app.common.utils.PreferenceHelper
import common.permission.helper.PermissionHelper

class WatermarkEditActivity : BaseActivity() {

    private var editType = 1
    private val imageIds = mutableListOf<Int>()
    private val typeItems = mutableListOf<CityCard>()
    /**
     * Each adapter is attached only when editType selects it, and the other one stays unused.
     */
    private val gridAdapter = ImageResAdapter()
    private val itemAdapter = WatermarkTypeAdapter()

    override fun getLayoutId(): Int {
        return R.layout.activity_watermark_edit
    }

    /**
     * Runs after the property initializers above, so both lists already exist. It adds the 30
     * sticker resources sm0 to sm29 and 15 watermark cards numbered 1 to 15.
     */
    init {
        imageIds.add(R.mipmap.sm0)
        imageIds.add(R.mipmap.sm1)
        imageIds.add(R.mipmap.sm2)
        imageIds.add(R.mipmap.sm3)
        imageIds.add(R.mipmap.sm4)
        imageIds.add(R.mipmap.sm5)
        imageIds.add(R.mipmap.sm6)
        imageIds.add(R.mipmap.sm7)
        imageIds.add(R.mipmap.sm8)
        imageIds.add(R.mipmap.sm9)
        imageIds.add(R.mipmap.sm10)
        imageIds.add(R.mipmap.sm11)
        imageIds.add(R.mipmap.sm12)
        imageIds.add(R.mipmap.sm13)
        imageIds.add(R.mipmap.sm14)
        imageIds.add(R.mipmap.sm15)
        imageIds.add(R.mipmap.sm16)
        imageIds.add(R.mipmap.sm17)
        imageIds.add(R.mipmap.sm18)
        imageIds.add(R.mipmap.sm19)
        imageIds.add(R.mipmap.sm20)
        imageIds.add(R.mipmap.sm21)
        imageIds.add(R.mipmap.sm22)
        imageIds.add(R.mipmap.sm23)
        imageIds.add(R.mipmap.sm24)
        imageIds.add(R.mipmap.sm25)
        imageIds.add(R.mipmap.sm26)
        imageIds.add(R.mipmap.sm27)
        imageIds.add(R.mipmap.sm28)
        imageIds.add(R.mipmap.sm29)

        // WatermarkTypeAdapter gives its own image and caption only to cards whose type is 4, 6 or
        // 7.
        typeItems.add(CityCard(1, false, "经典时间地点"))
        typeItems.add(CityCard(2, false, "电子时钟"))
        typeItems.add(CityCard(3, false, "考勤打卡"))
        typeItems.add(CityCard(4, false, "会议记录"))
        typeItems.add(CityCard(5, false, "假日生活"))
        typeItems.add(CityCard(6, false, "时间水印"))
        typeItems.add(CityCard(7, false, "专属日历"))
        typeItems.add(CityCard(8, false, "爱心地点"))
        typeItems.add(CityCard(9, false, "新闻风"))
        typeItems.add(CityCard(10, false, "地点水印"))
        typeItems.add(CityCard(11, false, "经纬度水印"))
        typeItems.add(CityCard(12, false, "平安喜乐"))
        typeItems.add(CityCard(13, false, "杂志风"))
        typeItems.add(CityCard(14, false, "日记本"))
        typeItems.add(CityCard(15, false, "会议时钟"))
    }

    // Marks the first request in preferences, then asks for permissions and opens the picker once granted
    @SuppressLint("CheckResult")
    private fun requestStoragePermission() {
        if (!PreferenceHelper.getBoolean("isHomeFragmentReqPer")) {
            PreferenceHelper.put("isHomeFragmentReqPer", true)
            // Passes request code 2 with the storage permissions, and openDiary runs from the
            // callback.
            PermissionHelper.request(this, PermissionHelper.storagePermissions(), 2) {
                openDiary()
            }
        } else {
            PermissionHelper.request(this, PermissionHelper.storagePermissions(), 2) {
                openDiary()
            }
        }
    }

    override fun initV(savedInstanceState: Bundle?) {
        BannerAdHelper.showBanner(this, findViewById<RelativeLayout>(R.id.posterLayout))
        BannerAdHelper.preload(this)

        // A missing extra defaults to 1, the sticker grid. Any value other than 1 or 2 leaves the
        // grid with no layout manager and no adapter.
        editType = intent.getIntExtra("edit_more_type", 1)

        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            this.finish()
        }

        if (editType == 1) {
            findViewById<TextView>(R.id.tvTitle).text = "精美贴纸"
            // The sticker tiles use four columns, while the watermark branch uses three.
            val layoutManager = GridLayoutManager(this@WatermarkEditActivity, 4)
            layoutManager.orientation = RecyclerView.VERTICAL
            findViewById<RecyclerView>(R.id.picRv).layoutManager = layoutManager
            findViewById<RecyclerView>(R.id.picRv).adapter = gridAdapter

            // The tapped position is not read, so every sticker leads to the same permission and
            // picker flow.
            gridAdapter.setOnItemClickListener { adapter, view, position ->
                requestStoragePermission()
            }
            // setList hands the list to the adapter and refreshes the grid.
            gridAdapter.setList(imageIds)
        } else if (editType == 2) {
            findViewById<TextView>(R.id.tvTitle).text = "炫酷水印"

            val layoutManager = GridLayoutManager(this@WatermarkEditActivity, 3)
            layoutManager.orientation = RecyclerView.VERTICAL
            findViewById<RecyclerView>(R.id.picRv).layoutManager = layoutManager
            findViewById<RecyclerView>(R.id.picRv).adapter = itemAdapter

            // Every watermark card opens the camera screen with a bare Intent that carries no
            // extras.
            itemAdapter.setOnItemClickListener { adapter, view, position ->
                startActivity(Intent(this@WatermarkEditActivity, CameraActivity2::class.java))
            }
            itemAdapter.setList(typeItems)
        }
    }

    override fun initD() {
    }

    /**
     * Only results carrying PermissionHelper's request code are handled here. openDiary is passed
     * to runIfGranted, so the picker can also be opened from this path.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == PermissionHelper.permissionRequestCode()) {
            PermissionHelper.runIfGranted {
                openDiary()
            }
        }
    }

    /**
     * Both permission paths share this method, and type 14 is the only extra the picker receives
     * from it.
     */
    fun openDiary() {
        val intent = Intent(this@WatermarkEditActivity, GalleryPickActivity::class.java)
        intent.putExtra("type", 14)
        startActivity(intent)
    }
}

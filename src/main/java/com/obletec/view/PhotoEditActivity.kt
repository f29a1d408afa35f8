/*
 * Opens one image in one of four edit modes and saves the result to the photo album. initV reads
 * the "edit_type" and "imageUri" extras, wires the shared buttons, then shows only the chosen
 * mode's canvas and panels and defers loading the image into that canvas with post. editType and
 * imageUri are set once in initV and read later by save, the refresh helpers and addWatermark's
 * reload, so every other method depends on initV having run. Saving asks the active canvas for a
 * cropped bitmap, writes it through ImageSaver, sends the file to the media scanner and shows a
 * popup. Watermarking instead writes a new file and reloads that file into StickerView.
 */
package com.obletec.view

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.xy.camera.firstrepair.R
import com.bravonex.app.base.BaseActivity

import org.jetbrains.anko.sdk27.listeners.onSeekBarChangeListener

import app.common.utils.BannerAdHelper
import app.common.utils.ViewClicks
import app.common.utils.ToastUtils
import app.common.utils.ImageSaver
import app.common.utils.PreferenceHelper
import common.permission.helper.PermissionHelper
import common.utils.core.StatusBarHelper
import app.ui.common.dialog.popup.ActivityExitPopup
import app.ui.core.ui.ItemState
import app.ui.core.ui.NameInputDialog

/**
 * 图片编辑模块 —— 支持文字、贴纸、画笔、水印四个功能
 * Intent参数中"edit_type"指定哪一种编辑
 */
class PhotoEditActivity : BaseActivity() {

    // 编辑类型：1=文字 2=贴纸 3=画笔 4=水印
    private var editType = 1

    // 传入的图片地址
    private var imageUri = ""

    /**
     * Created on the first successful save and reused afterwards, so repeated saves show the same
     * popup instance.
     */
    private var saveDialog: ActivityExitPopup? = null

    /** 颜色选择的数据集合 */
    private val colorItems = mutableListOf(
        ItemState(true, "#ffffff"), ItemState(false, "#FF9C8D"),
        ItemState(false, "#FF7C4A"), ItemState(false, "#71C297"),
        ItemState(false, "#5FCAF9"), ItemState(false, "#BF87A7"),
        ItemState(false, "#C3528C"), ItemState(false, "#008EC7"),
        ItemState(false, "#7BB7D2"), ItemState(false, "#FF9E6B"),
        ItemState(false, "#6CC5BD"), ItemState(false, "#DFB9CB"),
        ItemState(false, "#FFC7A6"), ItemState(false, "#D2A351"),
        ItemState(false, "#ABE5E5"), ItemState(false, "#F0E8D6"),
        ItemState(false, "#007E81"), ItemState(false, "#7B83D2")
    )

    /** 贴纸资源图片集合 */
    private val stickerIds = mutableListOf<Int>(
        R.mipmap.mipmapId865, R.mipmap.mipmapId924, R.mipmap.mipmapId226,
        R.mipmap.mipmapId222, R.mipmap.mipmapId087, R.mipmap.mipmapId046,
        R.mipmap.mipmapId068, R.mipmap.mipmapId228, R.mipmap.mipmapId144,
        R.mipmap.mipmapId085, R.mipmap.mipmapId101, R.mipmap.mipmapId224,
        R.mipmap.mipmapId118, R.mipmap.mipmapId031, R.mipmap.mipmapId912,
        R.mipmap.mipmapId152, R.mipmap.mipmapId000, R.mipmap.mipmapId102,
        R.mipmap.mipmapId931, R.mipmap.mipmapId236, R.mipmap.mipmapId199,
        R.mipmap.mipmapId141, R.mipmap.mipmapId018, R.mipmap.mipmapId881,
        R.mipmap.mipmapId183, R.mipmap.mipmapId958, R.mipmap.mipmapId987,
        R.mipmap.mipmapId083, R.mipmap.mipmapId026, R.mipmap.mipmapId069
    )

    override fun getLayoutId(): Int = R.layout.activity_photo_edit

    /**
     * Left empty; all setup for this screen happens in initV.
     */
    override fun initD() {}

    /**
     * The extras must be read before anything else because the click handlers and the mode switch
     * below read editType and imageUri.
     */
    override fun initV(savedInstanceState: Bundle?) {

        StatusBarHelper.setup(this, findViewById<android.widget.RelativeLayout>(R.id.lpp_nfsev_uauko_xrxqgi))

        BannerAdHelper.preload(this)



        // 获取传入的参数
        editType = intent.getIntExtra("edit_type", 1)
        // getStringExtra gives null when the extra is absent, and toString on that null yields the
        // text "null", so imageUri is never null and a missing extra reaches setImgUris as that
        // text.
        imageUri = intent.getStringExtra("imageUri").toString()



        // ═══════════════════════════════════════════════
        // 保存按钮：点击保存编辑好的图片到相册
        // ═══════════════════════════════════════════════
        ViewClicks.clickThrottled(this.findViewById<TextView>(R.id.eeoel_rbofv_onvr_bwptyd), object : ViewClicks.OnEventClickListener {
            // The save runs only inside PermissionHelper.runWithPermission, so the album write
            // happens only once that helper lets the block through.
            override fun onEventClick() {
                PermissionHelper.runWithPermission(this@PhotoEditActivity) {
                    save()
                }
            }
        })

        // ═══════════════════════════════════════════════
        // 文字发送按钮
        // ═══════════════════════════════════════════════
        ViewClicks.clickThrottled(this.findViewById<ImageView>(R.id.mtfn_zkuq_rdpfe), object : ViewClicks.OnEventClickListener {
            override fun onEventClick() {
                // Only modes 1 and 4 show StickerView, so the send button does nothing in the
                // other modes; an empty input is ignored rather than setting blank text.
                if(editType == 1 || editType == 4) {
                    val text = this@PhotoEditActivity.findViewById<EditText>(R.id.drxa_lion_omesbfm_vnah).text.toString()
                    if (text.isNotEmpty()) {
                        this@PhotoEditActivity.findViewById<StickerView>(R.id.cbzwc_uwuj_fowdxhp_pxngl).setText(text)
                    }
                }
            }
        })

        // ═══════════════════════════════════════════════
        // 文字清除按钮
        // ═══════════════════════════════════════════════
        ViewClicks.clickThrottled(this.findViewById<ImageView>(R.id.chly_gexiwy_vfxl), object : ViewClicks.OnEventClickListener {
            override fun onEventClick() {
                // Clearing is gated the same way and also needs a non-empty input box: with the
                // box empty, text already placed on StickerView stays.
                if(editType == 1 || editType == 4){
                    val text = this@PhotoEditActivity.findViewById<EditText>(R.id.drxa_lion_omesbfm_vnah).text.toString()
                    if (text.isNotEmpty()) {
                        this@PhotoEditActivity.findViewById<StickerView>(R.id.cbzwc_uwuj_fowdxhp_pxngl).clearText()
                    }
                }

            }
        })

        // 返回按钮
        this.findViewById<ImageView>(R.id.ite_zwqiqgg_itvn_rxrdrgp).setOnClickListener {
            onBackClick(it)
        }


        // ═══════════════════════════════════════════════
        // 水印触发按钮
        // ═══════════════════════════════════════════════
        ViewClicks.clickThrottled(this.findViewById<TextView>(R.id.onr_unkzb_wyulspz_gjjfgl), object : ViewClicks.OnEventClickListener {
            // This button is wired in every mode, but it always reads from StickerView, which is
            // made visible only in modes 1 and 4.
            override fun onEventClick() {
                val dialog = NameInputDialog(
                    this@PhotoEditActivity,
                    "添加水印"
                )
                // On confirm, the current crop bitmap of StickerView is passed with the typed text
                // to addWatermark; the Boolean that method returns is not used here.
                dialog.setOnConfirmListener(object : NameInputDialog.OnConfirmListener {
                    override fun onConfirm(text: String) {
                        // 确认添加水印

                        val bitmap = this@PhotoEditActivity.findViewById<StickerView>(R.id.cbzwc_uwuj_fowdxhp_pxngl).getCropBitmap()
                        addWatermark(bitmap, text)
                    }
                })
                dialog.show()
            }
        })

        // ═══════════════════════════════════════════════
        // 根据编辑类型展示不同的功能页面
        // ═══════════════════════════════════════════════
        when (editType) {
            // Each branch hides the other modes' canvases and panels, sets the title, loads the
            // image after layout and fills that mode's picker. An editType outside 1 to 4 matches
            // no branch, so every view keeps the visibility given by the layout.
            1 -> {
                // 文字编辑模式
                this.findViewById<android.widget.RelativeLayout>(R.id.zxti_itctci_xccnypy).visibility = View.VISIBLE
                this.findViewById<StickerView>(R.id.cbzwc_uwuj_fowdxhp_pxngl).visibility = View.VISIBLE
                this.findViewById<StickerView2>(R.id.mrvl_stlws_tugipds_hhqr).visibility = View.GONE
                this.findViewById<android.widget.RelativeLayout>(R.id.ectc_skann_qsds).visibility = View.GONE
                this.findViewById<DrawMaskView>(R.id.czku_rleujlt_karyvpj_rzsls).visibility = View.GONE
                this.findViewById<android.widget.RelativeLayout>(R.id.kpoi_oeop_immm_mcod).visibility = View.GONE

                this.findViewById<TextView>(R.id.fknt_hqeegpd_fyjvxe).text = "文字"

                // StickerView在布局完成后初始化
                this.findViewById<StickerView>(R.id.cbzwc_uwuj_fowdxhp_pxngl).post {
                    refreshTextView()
                }

                // 初始化文字颜色选择器
                val linearLayoutManager = LinearLayoutManager(this)
                // Horizontal orientation lays the colours in one row that scrolls sideways.
                linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
                this.findViewById<RecyclerView>(R.id.gch_djbas_smmovo_dzvi).layoutManager = linearLayoutManager
                val colorAdapter = TextColorAdapter()
                this.findViewById<RecyclerView>(R.id.gch_djbas_smmovo_dzvi).adapter = colorAdapter
                // The click passes the adapter itself, so onTextColorSelected reads and changes
                // the same ItemState objects held in colorItems.
                colorAdapter.setOnItemClickListener { adapter, view, position ->
                    onTextColorSelected(adapter, view, position)
                }
                // The first entry of colorItems starts selected, so the picker opens with position
                // 0 marked before any tap.
                colorAdapter.setList(colorItems)
            }
            2 -> {
                // 贴纸模式
                this.findViewById<android.widget.RelativeLayout>(R.id.zxti_itctci_xccnypy).visibility = View.GONE
                this.findViewById<StickerView>(R.id.cbzwc_uwuj_fowdxhp_pxngl).visibility = View.GONE
                this.findViewById<StickerView2>(R.id.mrvl_stlws_tugipds_hhqr).visibility = View.VISIBLE
                this.findViewById<android.widget.RelativeLayout>(R.id.ectc_skann_qsds).visibility = View.VISIBLE
                this.findViewById<DrawMaskView>(R.id.czku_rleujlt_karyvpj_rzsls).visibility = View.GONE
                this.findViewById<android.widget.RelativeLayout>(R.id.kpoi_oeop_immm_mcod).visibility = View.GONE

                this.findViewById<TextView>(R.id.fknt_hqeegpd_fyjvxe).text = "贴纸"

                // Only the image is loaded here; stickers are added later, one per tap, through
                // onStickerItemClick.
                this.findViewById<StickerView2>(R.id.mrvl_stlws_tugipds_hhqr).post {
                    initStickerView()
                }

                // 初始化贴纸列表
                val rowLayoutManager = LinearLayoutManager(this)
                rowLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
                this.findViewById<RecyclerView>(R.id.wof_jozri_wycw_rpmrj).layoutManager = rowLayoutManager
                val stickerAdapter = ImageResAdapter()
                this.findViewById<RecyclerView>(R.id.wof_jozri_wycw_rpmrj).adapter = stickerAdapter
                stickerAdapter.setOnItemClickListener { adapter, view, position ->
                    onStickerItemClick(adapter, view, position)
                }
                // stickerIds holds drawable resource ids, so each list item is an Int, matching
                // the cast in onStickerItemClick.
                stickerAdapter.setList(stickerIds)
            }
            3 -> {
                // 画笔模式
                this.findViewById<android.widget.RelativeLayout>(R.id.zxti_itctci_xccnypy).visibility = View.GONE
                this.findViewById<StickerView>(R.id.cbzwc_uwuj_fowdxhp_pxngl).visibility = View.GONE
                this.findViewById<StickerView2>(R.id.mrvl_stlws_tugipds_hhqr).visibility = View.GONE
                this.findViewById<android.widget.RelativeLayout>(R.id.ectc_skann_qsds).visibility = View.GONE
                this.findViewById<DrawMaskView>(R.id.czku_rleujlt_karyvpj_rzsls).visibility = View.VISIBLE
                this.findViewById<android.widget.RelativeLayout>(R.id.kpoi_oeop_immm_mcod).visibility = View.VISIBLE

                this.findViewById<TextView>(R.id.fknt_hqeegpd_fyjvxe).text = "画笔"

                this.findViewById<DrawMaskView>(R.id.czku_rleujlt_karyvpj_rzsls).post {
                    initDrawView()
                }

                // 滑块画笔粗细控制
                val seekBar = this.findViewById<SeekBar>(R.id.uhtc_swwp_yewo)
                // Every progress change is passed straight to setStrokeWidth as an Int, so the
                // SeekBar's range is the range of stroke widths.
                seekBar.onSeekBarChangeListener {
                    onProgressChanged { _, progress, _ ->
                        this@PhotoEditActivity.findViewById<DrawMaskView>(R.id.czku_rleujlt_karyvpj_rzsls).setStrokeWidth(progress)
                    }
                }

                // 擦除模式按钮
                this.findViewById<TextView>(R.id.oqimy_hrjw_ukiwmt_vbniud).setOnClickListener {
                    // Toggles between erasing and drawing; see onEraseClick.
                    onEraseClick(it)
                }

                // 画笔颜色选择器
                val gridLayoutManager = GridLayoutManager(this, 2)
                gridLayoutManager.orientation = GridLayoutManager.HORIZONTAL
                this.findViewById<RecyclerView>(R.id.dsry_jvjqb_jmxvy).layoutManager = gridLayoutManager
                val brushAdapter = TextColorAdapter()
                this.findViewById<RecyclerView>(R.id.dsry_jvjqb_jmxvy).adapter = brushAdapter
                brushAdapter.setOnItemClickListener { adapter, view, position ->
                    onBrushColorSelected(adapter, view, position)
                }
                // This is the same colorItems list the text picker uses. Only one mode is set up
                // per activity, so only this adapter changes those selected flags here.
                brushAdapter.setList(colorItems)
            }
            4 -> {
                // 水印模式
                this.findViewById<android.widget.RelativeLayout>(R.id.zxti_itctci_xccnypy).visibility = View.GONE
                this.findViewById<StickerView>(R.id.cbzwc_uwuj_fowdxhp_pxngl).visibility = View.VISIBLE
                this.findViewById<StickerView2>(R.id.mrvl_stlws_tugipds_hhqr).visibility = View.GONE
                this.findViewById<android.widget.RelativeLayout>(R.id.ectc_skann_qsds).visibility = View.GONE
                this.findViewById<DrawMaskView>(R.id.czku_rleujlt_karyvpj_rzsls).visibility = View.GONE
                this.findViewById<android.widget.RelativeLayout>(R.id.kpoi_oeop_immm_mcod).visibility = View.GONE
                // Only the watermark branch shows this layout; no other branch sets its
                // visibility.
                this.findViewById<android.widget.RelativeLayout>(R.id.bfp_euote_caiw).visibility = View.VISIBLE

                this.findViewById<TextView>(R.id.fknt_hqeegpd_fyjvxe).text = "水印"

                this.findViewById<StickerView>(R.id.cbzwc_uwuj_fowdxhp_pxngl).post {
                    refreshWatermarkView()
                }

                // 初始化水印颜色选择器，复用文字颜色列表
                val layoutManager = LinearLayoutManager(this)
                layoutManager.orientation = LinearLayoutManager.HORIZONTAL
                this.findViewById<RecyclerView>(R.id.gch_djbas_smmovo_dzvi).layoutManager = layoutManager
                val adapter = TextColorAdapter()
                this.findViewById<RecyclerView>(R.id.gch_djbas_smmovo_dzvi).adapter = adapter
                // Watermark colours go through StickerView.setTextColor, the same call text mode
                // uses.
                adapter.setOnItemClickListener { a, v, position ->
                    onWatermarkColorSelected(a, v, position)
                }
                adapter.setList(colorItems)
            }
        }
    }





    // ═══════════════════════════════════════════════════
    // 加载传入的图片地址设置到StickerView/DrawMaskView
    // ═══════════════════════════════════════════════════
    private fun initStickerView() {
        // Called from the post in mode 2, after the view has been attached.
        this.findViewById<StickerView2>(R.id.mrvl_stlws_tugipds_hhqr).setImgUris(imageUri)
    }

    private fun initDrawView() {
        this.findViewById<DrawMaskView>(R.id.czku_rleujlt_karyvpj_rzsls).setImgUris(imageUri)
    }

    /**
     * Gives StickerView the mode before the image. refreshWatermarkView and applyImageUri make the
     * same two calls in the same order; applyImageUri differs only in the URI it passes.
     */
    private fun refreshTextView() {
        this.findViewById<StickerView>(R.id.cbzwc_uwuj_fowdxhp_pxngl).setEditType(editType)
        this.findViewById<StickerView>(R.id.cbzwc_uwuj_fowdxhp_pxngl).setImgUris(imageUri)
    }

    private fun refreshWatermarkView() {
        this.findViewById<StickerView>(R.id.cbzwc_uwuj_fowdxhp_pxngl).setEditType(editType)
        this.findViewById<StickerView>(R.id.cbzwc_uwuj_fowdxhp_pxngl).setImgUris(imageUri)
    }

    // ═══════════════════════════════════════════════════
    // 保存文件触发
    // ═══════════════════════════════════════════════════
    private fun save() {
        // Every branch keeps the same order: take the crop, write it, recycle the bitmap and the
        // view's bitmaps, then show the popup. Writing must come first because a recycled Bitmap
        // can no longer be read. A null crop only shows the failure toast and leaves the view's
        // bitmaps alone, and an editType outside 1 to 4 does nothing at all.
        when (editType) {
            1 -> {
                // 文字编辑保存
                val bitmap = this.findViewById<StickerView>(R.id.cbzwc_uwuj_fowdxhp_pxngl).getCropBitmap()
                if (null != bitmap) {
                    this.saveBitmapAlbum(bitmap)
                    bitmap.recycle()
                    this.findViewById<StickerView>(R.id.cbzwc_uwuj_fowdxhp_pxngl).recycleBitmaps()
                    this.successfullySaved()
                } else {
                    ToastUtils.show("保存失败了")
                }

            }
            2 -> {
                // 贴纸编辑保存
                val bitmap = this.findViewById<StickerView2>(R.id.mrvl_stlws_tugipds_hhqr).getCropBitmap()
                if (null != bitmap) {
                    this.saveBitmapAlbum(bitmap)
                    bitmap.recycle()
                    this.findViewById<StickerView2>(R.id.mrvl_stlws_tugipds_hhqr).recycleBitmaps()
                    this.successfullySaved()
                } else {
                    ToastUtils.show("保存失败了")
                }

            }
            3 -> {
                // 画笔编辑保存
                val bitmap = this.findViewById<DrawMaskView>(R.id.czku_rleujlt_karyvpj_rzsls).getCropBitmap()
                if (null != bitmap) {
                    this.saveBitmapAlbum(bitmap)
                    bitmap.recycle()
                    this.findViewById<DrawMaskView>(R.id.czku_rleujlt_karyvpj_rzsls).recycleBitmaps()
                    this.successfullySaved()
                } else {
                    ToastUtils.show("保存失败了")
                }

            }
            // Like text mode, this reads from StickerView, which applyImageUri has reloaded from
            // the watermarked file if a watermark was added.
            4 -> {
                // 水印编辑保存
                val bitmap = this.findViewById<StickerView>(R.id.cbzwc_uwuj_fowdxhp_pxngl).getCropBitmap()
                if (null != bitmap) {
                    this.saveBitmapAlbum(bitmap)
                    bitmap.recycle()
                    this.findViewById<StickerView>(R.id.cbzwc_uwuj_fowdxhp_pxngl).recycleBitmaps()
                    this.successfullySaved()
                } else {
                    ToastUtils.show("保存失败了")
                }

            }
        }

    }


    // ═══════════════════════════════════════════════════
    // 将编辑完的图片保存到相册，并通过系统广播同步
    // ═══════════════════════════════════════════════════
    private fun saveBitmapAlbum(bitmap: Bitmap) {
        // ImageSaver picks the file location and returns its path. The path is sent as a file URI
        // in ACTION_MEDIA_SCANNER_SCAN_FILE so the media scanner indexes the file and gallery apps
        // can list it. A failure while building or sending the broadcast is printed and swallowed,
        // so save still goes on to the success popup.
        val path = ImageSaver.saveBitmap(bitmap, this)
        try {
            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://$path"))
            this.sendBroadcast(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // ═══════════════════════════════════════════════════
    // 保存成功弹窗
    // ═══════════════════════════════════════════════════
    private fun successfullySaved() {
        if (saveDialog == null) saveDialog = ActivityExitPopup(this)
        saveDialog!!.show()
    }

    // ═══════════════════════════════════════════════════
    // 点击文字颜色选项时切换当前选中态
    // ═══════════════════════════════════════════════════
    private fun onTextColorSelected(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int,
    ) {
        // Keeps at most one item selected. If the tapped item is already selected, nothing
        // happens. Otherwise every flag is cleared, the tapped one is set, its hex label is sent
        // to StickerView and the whole list is redrawn. Example: with position 0 selected, tapping
        // position 3 clears 0, marks 3 and applies "#71C297"; tapping 3 again changes nothing. The
        // !! throws if selected is null, which no entry in colorItems is.
        val item = adapter.data[position] as ItemState
        if (!item.selected!!) {
            (adapter.data as List<ItemState>).forEach { it.selected = false }
            item.selected = true
            this.findViewById<StickerView>(R.id.cbzwc_uwuj_fowdxhp_pxngl).setTextColor(item.label)
            adapter.notifyDataSetChanged()
        }
    }

    // ═══════════════════════════════════════════════════
    // 点击贴纸资源图选项时，将其添加到StickerView2
    // ═══════════════════════════════════════════════════
    private fun onStickerItemClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int,
    ) {
        // Items are the resource ids from stickerIds, so the cast is to Int and the id itself is
        // what tryAddSticker receives.
        val item = adapter.data[position] as Int

        // Four of the sticker resources also store true under their own preference key, clearing
        // the key first and then writing it. This happens before the permission step, and whether
        // or not the sticker is then added.
        when (item) {
            R.mipmap.mipmapId881->{
                PreferenceHelper.clear("sticker_8")
                PreferenceHelper.put("sticker_8",true)

            }
            R.mipmap.mipmapId958->{

                PreferenceHelper.clear("sticker_10")
                PreferenceHelper.put("sticker_10",true)

            }
            R.mipmap.mipmapId018->{
                PreferenceHelper.clear("sticker_7")
                PreferenceHelper.put("sticker_7",true)
            }
            R.mipmap.mipmapId183->{
                PreferenceHelper.clear("sticker_9")
                PreferenceHelper.put("sticker_9",true)
            }
        }

        // The sticker is added only through PermissionHelper.runWithPermission, the same gate used
        // for saving.
        PermissionHelper.runWithPermission(this@PhotoEditActivity) {
            this.tryAddSticker(item)
        }

    }

    // ═══════════════════════════════════════════════════
    // 点击画笔颜色选项时切换当前选中态
    // ═══════════════════════════════════════════════════
    private fun onBrushColorSelected(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int,
    ) {
        // Same single-selection rule as onTextColorSelected: a tap on the colour already chosen
        // leaves both the list and the brush unchanged.
        val item = adapter.data[position] as ItemState
        if (!item.selected!!) {
            (adapter.data as List<ItemState>).forEach { it.selected = false }
            item.selected = true
            // The brush colour is passed through DrawMaskView's setStrokeColor, using the same hex
            // label as the text colours.
            this.findViewById<DrawMaskView>(R.id.czku_rleujlt_karyvpj_rzsls).setStrokeColor(item.label)
            adapter.notifyDataSetChanged()
        }
    }

    // ═══════════════════════════════════════════════════
    // 点击水印颜色选项时切换当前选中态
    // ═══════════════════════════════════════════════════
    private fun onWatermarkColorSelected(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int,
    ) {
        // Same single-selection rule again, for the watermark mode's picker; the colour reaches
        // StickerView exactly as in text mode.
        val item = adapter.data[position] as ItemState
        if (!item.selected!!) {
            (adapter.data as List<ItemState>).forEach { it.selected = false }
            item.selected = true
            this.findViewById<StickerView>(R.id.cbzwc_uwuj_fowdxhp_pxngl).setTextColor(item.label)
            adapter.notifyDataSetChanged()
        }
    }

    // ═══════════════════════════════════════════════════
    // 为图片添加水印并重新赋值到StickerView
    // ═══════════════════════════════════════════════════
    private fun addWatermark(bmp: Bitmap, text: String): Boolean {
        // Returns false without recycling anything when applyWatermark gives null. Otherwise the
        // source bitmap is recycled and the watermarked one is written through ImageSaver; the !!
        // throws if that returns a null path. The new path is then loaded into StickerView on a
        // posted runnable. wmBitmap can be recycled right after posting because the runnable
        // reloads from the saved file, not from the bitmap.
        val wmBitmap = PermissionHelper.applyWatermark(this, bmp, text) ?: return false
        bmp.recycle()
        val path = ImageSaver.saveBitmap(wmBitmap, this)!!
        this.findViewById<StickerView>(R.id.cbzwc_uwuj_fowdxhp_pxngl).post {
            applyImageUri(path)
        }
        wmBitmap.recycle()
        return true
    }

    /**
     * Used only after watermarking. It passes the saved file's path instead of imageUri, so
     * imageUri still names the image the activity was opened with.
     */
    private fun applyImageUri(uri: String) {
        this.findViewById<StickerView>(R.id.cbzwc_uwuj_fowdxhp_pxngl).setEditType(editType)
        this.findViewById<StickerView>(R.id.cbzwc_uwuj_fowdxhp_pxngl).setImgUris(uri)
    }

    // ═══════════════════════════════════════════════════
    // 视图工具方法
    // ═══════════════════════════════════════════════════
    private fun tryAddSticker(resId: Int) {
        // addSticker returns false when StickerView2 does not take another sticker; the toast text
        // states the limit as 10.
        val added = this.findViewById<StickerView2>(R.id.mrvl_stlws_tugipds_hhqr).addSticker(resId)

        if (!added) ToastUtils.show("最多添加10张贴图")

    }

    /**
     * Closes the screen at once; edits that were not saved are dropped.
     */
    private fun onBackClick(view: View) {
        finish()
    }

    /**
     * The button's own label holds the mode. "擦除" switches DrawMaskView to erasing and relabels
     * the button; "退出擦除" switches back to drawing. Any other label leaves both unchanged. The
     * label is read from the TextView found by id, not from the view parameter.
     */
    private fun onEraseClick(view: View) {
        if (this.findViewById<TextView>(R.id.oqimy_hrjw_ukiwmt_vbniud).text == "擦除") {
            this.findViewById<DrawMaskView>(R.id.czku_rleujlt_karyvpj_rzsls).enableEraseMode()
            this.findViewById<TextView>(R.id.oqimy_hrjw_ukiwmt_vbniud).text = "退出擦除"
        } else if(this.findViewById<TextView>(R.id.oqimy_hrjw_ukiwmt_vbniud).text == "退出擦除") {
            this.findViewById<DrawMaskView>(R.id.czku_rleujlt_karyvpj_rzsls).enableDrawMode()
            this.findViewById<TextView>(R.id.oqimy_hrjw_ukiwmt_vbniud).text = "擦除"
        }
    }
}

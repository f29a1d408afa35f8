/*
 * Shows an intro screen for one photo effect, chosen by the integer "type" extra, then hands that
 * type on to ImagePickActivity. initV reads the type, switches between the Lottie view and the
 * still ImageView, fills the title and subtitle, loads the matching Lottie asset folder and wires
 * the back and action buttons. The action button goes through requestPermissions, whose callback
 * and the settings-return path in onActivityResult both lead to openEditor, which starts the
 * picker with the same type and closes this screen. effectType is the only state: initV writes it
 * once and openEditor reads it later, while pause, resume and destroy all drive the same Lottie
 * view.
 */
package com.bravonex.ui.effect

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.xy.camera.firstrepair.R
import com.bravonex.app.base.BaseActivity
import com.lorravan.ntycxdqps.xkfzr.camera.ImagePickActivity
import common.permission.helper.PermissionHelper
import common.utils.core.StatusBarHelper
import app.common.utils.ViewClicks
import app.common.utils.PreferenceHelper

/**
 * @describe 转场动画信息
 */
class PortraitEffectActivity :BaseActivity() {

    /**
     * Supplies the layout that every findViewById call in this class looks up its ids in.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_portrait_effect
    }

    /**
     * Feature code taken from the "type" extra. It is 1 both here and as the getIntExtra default,
     * so a missing extra behaves as type 1, and openEditor forwards the value unchanged.
     */
    private var effectType = 1

    /**
     * Nothing is loaded here; all setup happens in initV.
     */
    override fun initD() {
    }

    override fun initV(savedInstanceState: Bundle?) {
        val root = findViewById<LinearLayout>(R.id.tsul_rtxvpfq_rbjcc_smfqyq)
        StatusBarHelper.setup(this, root)//设置状态栏高度

        val intent = getIntent()
        if (intent != null) {
            // getIntExtra returns 1 when the intent carries no "type" extra, so the screen then
            // shows the first feature's text and animation.
            effectType = getIntent().getIntExtra("type",1)

            // Type 25 is the only value that hides the Lottie view and shows the plain ImageView.
            // Every other value, including ones with no branch in the when below, keeps the Lottie
            // view visible.
            if (effectType == 25){
                findViewById<LottieAnimationView>(R.id.artln_nhjkao_dfixneq_lnslpiw).visibility = View.GONE
                findViewById<ImageView>(R.id.vby_bqncq_eunnrfy).visibility = View.VISIBLE
            }else{
                findViewById<LottieAnimationView>(R.id.artln_nhjkao_dfixneq_lnslpiw).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.vby_bqncq_eunnrfy).visibility = View.GONE
            }

            // Each branch sets the title and subtitle text and, for most types, points the Lottie
            // view at an asset folder holding data.json and an images subfolder. Example: type 3
            // loads display_znbm/data.json with its images taken from display_znbm/images. Values
            // outside 1 to 9 and 20 to 27 match no branch, so the texts keep whatever the layout
            // sets and no animation is loaded.
            when (effectType) {
                1 -> {
                    //漫画脸
                    findViewById<TextView>(R.id.qvk_drzt_zmmsw_rsvtnz).setText("漫画脸")
                    findViewById<TextView>(R.id.ooazo_lyhqu_jufk).setText("一键生成专属你的漫画神颜")
                    // The images folder is set before setAnimation so that image layers referenced
                    // by data.json are looked up in it when the composition loads.
                    findViewById<LottieAnimationView>(R.id.artln_nhjkao_dfixneq_lnslpiw).setImageAssetsFolder("display_mhl/images")
                    findViewById<LottieAnimationView>(R.id.artln_nhjkao_dfixneq_lnslpiw).setAnimation("display_mhl/data.json")
                    // Starts playback at once; onResume calls playAnimation again each time the
                    // screen comes back to the foreground.
                    findViewById<LottieAnimationView>(R.id.artln_nhjkao_dfixneq_lnslpiw).playAnimation()
                }
                2 -> {
                    //老照片修复
                    findViewById<TextView>(R.id.qvk_drzt_zmmsw_rsvtnz).setText("老照片修复")
                    findViewById<TextView>(R.id.ooazo_lyhqu_jufk).setText("无损修复高清画质，还原你记忆中的色彩")
                    findViewById<LottieAnimationView>(R.id.artln_nhjkao_dfixneq_lnslpiw).setImageAssetsFolder("display_lzp/images")
                    findViewById<LottieAnimationView>(R.id.artln_nhjkao_dfixneq_lnslpiw).setAnimation("display_lzp/data.json")
                    findViewById<LottieAnimationView>(R.id.artln_nhjkao_dfixneq_lnslpiw).playAnimation()
                }
                3 -> {
                    //智能变美
                    findViewById<TextView>(R.id.qvk_drzt_zmmsw_rsvtnz).setText("智能变美")
                    findViewById<TextView>(R.id.ooazo_lyhqu_jufk).setText("智能匹配美颜数值，质感人像一键get")
                    findViewById<LottieAnimationView>(R.id.artln_nhjkao_dfixneq_lnslpiw).setImageAssetsFolder("display_znbm/images")
                    findViewById<LottieAnimationView>(R.id.artln_nhjkao_dfixneq_lnslpiw).setAnimation("display_znbm/data.json")
                    findViewById<LottieAnimationView>(R.id.artln_nhjkao_dfixneq_lnslpiw).playAnimation()
                }
                4 -> {
                    //人像年龄变换
                    findViewById<TextView>(R.id.qvk_drzt_zmmsw_rsvtnz).setText("人像年龄变换")
                    findViewById<TextView>(R.id.ooazo_lyhqu_jufk).setText("时光穿梭机，搭乘AI算法遇见不同时期的你")
                    findViewById<LottieAnimationView>(R.id.artln_nhjkao_dfixneq_lnslpiw).setImageAssetsFolder("display_nlbh/images")
                    findViewById<LottieAnimationView>(R.id.artln_nhjkao_dfixneq_lnslpiw).setAnimation("display_nlbh/data.json")
                    findViewById<LottieAnimationView>(R.id.artln_nhjkao_dfixneq_lnslpiw).playAnimation()
                }
                5 -> {
                    //活照片
                    findViewById<TextView>(R.id.qvk_drzt_zmmsw_rsvtnz).setText("活照片")
                    findViewById<TextView>(R.id.ooazo_lyhqu_jufk).setText("智能图片插帧功能，让你的图片“动”起来")
                    findViewById<LottieAnimationView>(R.id.artln_nhjkao_dfixneq_lnslpiw).setImageAssetsFolder("display_hzp/images")
                    findViewById<LottieAnimationView>(R.id.artln_nhjkao_dfixneq_lnslpiw).setAnimation("display_hzp/data.json")
                    findViewById<LottieAnimationView>(R.id.artln_nhjkao_dfixneq_lnslpiw).playAnimation()
                }
                6 -> {
                    //人像抠图
                    findViewById<TextView>(R.id.qvk_drzt_zmmsw_rsvtnz).setText("人像抠图")
                    findViewById<TextView>(R.id.ooazo_lyhqu_jufk).setText("智能抠图，发丝级细节处理")
                    findViewById<LottieAnimationView>(R.id.artln_nhjkao_dfixneq_lnslpiw).setImageAssetsFolder("display_rxkt/images")
                    findViewById<LottieAnimationView>(R.id.artln_nhjkao_dfixneq_lnslpiw).setAnimation("display_rxkt/data.json")
                    findViewById<LottieAnimationView>(R.id.artln_nhjkao_dfixneq_lnslpiw).playAnimation()
                }
                7 -> {
                    //人像融合
                    findViewById<TextView>(R.id.qvk_drzt_zmmsw_rsvtnz).setText("人像融合")
                    findViewById<TextView>(R.id.ooazo_lyhqu_jufk).setText("趣味玩法 秒变人脸")
                    findViewById<LottieAnimationView>(R.id.artln_nhjkao_dfixneq_lnslpiw).setImageAssetsFolder("display_rxrh/images")
                    findViewById<LottieAnimationView>(R.id.artln_nhjkao_dfixneq_lnslpiw).setAnimation("display_rxrh/data.json")
                    findViewById<LottieAnimationView>(R.id.artln_nhjkao_dfixneq_lnslpiw).playAnimation()
                }
                8 -> {
                    //百变发型
                    findViewById<TextView>(R.id.qvk_drzt_zmmsw_rsvtnz).setText("百变发型")
                    findViewById<TextView>(R.id.ooazo_lyhqu_jufk).setText("百变造型，超多发型随心换！")
                    findViewById<LottieAnimationView>(R.id.artln_nhjkao_dfixneq_lnslpiw).setImageAssetsFolder("display_bbfx/images")
                    findViewById<LottieAnimationView>(R.id.artln_nhjkao_dfixneq_lnslpiw).setAnimation("display_bbfx/data.json")
                    findViewById<LottieAnimationView>(R.id.artln_nhjkao_dfixneq_lnslpiw).playAnimation()
                }
                9 -> {
                    //希区柯克
                    findViewById<TextView>(R.id.qvk_drzt_zmmsw_rsvtnz).setText("希区柯克")
                    findViewById<TextView>(R.id.ooazo_lyhqu_jufk).setText("电影级希区柯克变焦镜头 一键演绎科幻大片")
                    findViewById<LottieAnimationView>(R.id.artln_nhjkao_dfixneq_lnslpiw).setImageAssetsFolder("display_xqkk/images")
                    findViewById<LottieAnimationView>(R.id.artln_nhjkao_dfixneq_lnslpiw).setAnimation("display_xqkk/data.json")
                    findViewById<LottieAnimationView>(R.id.artln_nhjkao_dfixneq_lnslpiw).playAnimation()
                }
                20->{
                    //风格转换
                    findViewById<TextView>(R.id.qvk_drzt_zmmsw_rsvtnz).setText("风格转换")
                    findViewById<TextView>(R.id.ooazo_lyhqu_jufk).setText("转换图片风格，打造艺术效果")
                    findViewById<LottieAnimationView>(R.id.artln_nhjkao_dfixneq_lnslpiw).setImageAssetsFolder("display_fgzh/images")
                    findViewById<LottieAnimationView>(R.id.artln_nhjkao_dfixneq_lnslpiw).setAnimation("display_fgzh/data.json")
                    findViewById<LottieAnimationView>(R.id.artln_nhjkao_dfixneq_lnslpiw).playAnimation()
                }
                21->{
                    //图片增强
                    findViewById<TextView>(R.id.qvk_drzt_zmmsw_rsvtnz).setText("图片增强")
                    findViewById<TextView>(R.id.ooazo_lyhqu_jufk).setText("提升图片质量，打造大片质感")
                    findViewById<LottieAnimationView>(R.id.artln_nhjkao_dfixneq_lnslpiw).setImageAssetsFolder("display_txzq/images")
                    findViewById<LottieAnimationView>(R.id.artln_nhjkao_dfixneq_lnslpiw).setAnimation("display_txzq/data.json")
                    findViewById<LottieAnimationView>(R.id.artln_nhjkao_dfixneq_lnslpiw).playAnimation()
                }
                22->{
                    //人像特效
                    findViewById<TextView>(R.id.qvk_drzt_zmmsw_rsvtnz).setText("人像特效")
                    findViewById<TextView>(R.id.ooazo_lyhqu_jufk).setText("多种风格特效，自拍更吸睛")
                    findViewById<LottieAnimationView>(R.id.artln_nhjkao_dfixneq_lnslpiw).setImageAssetsFolder("display_rxtx/images")
                    findViewById<LottieAnimationView>(R.id.artln_nhjkao_dfixneq_lnslpiw).setAnimation("display_rxtx/data.json")
                    findViewById<LottieAnimationView>(R.id.artln_nhjkao_dfixneq_lnslpiw).playAnimation()
                }
                23->{
                    //图片超分辨率
                    findViewById<TextView>(R.id.qvk_drzt_zmmsw_rsvtnz).setText("图片超分辨率")
                    findViewById<TextView>(R.id.ooazo_lyhqu_jufk).setText("无损放大优化，图片瞬间清晰")
                    findViewById<LottieAnimationView>(R.id.artln_nhjkao_dfixneq_lnslpiw).setImageAssetsFolder("display_tpcfbl/images")
                    findViewById<LottieAnimationView>(R.id.artln_nhjkao_dfixneq_lnslpiw).setAnimation("display_tpcfbl/data.json")
                    findViewById<LottieAnimationView>(R.id.artln_nhjkao_dfixneq_lnslpiw).playAnimation()
                }
                24->{
                    //天空分割
                    findViewById<TextView>(R.id.qvk_drzt_zmmsw_rsvtnz).setText("天空分割")
                    findViewById<TextView>(R.id.ooazo_lyhqu_jufk).setText("更换图片背景，重现想象世界")
                    findViewById<LottieAnimationView>(R.id.artln_nhjkao_dfixneq_lnslpiw).setImageAssetsFolder("display_tkfg/images")
                    findViewById<LottieAnimationView>(R.id.artln_nhjkao_dfixneq_lnslpiw).setAnimation("display_tkfg/data.json")
                    findViewById<LottieAnimationView>(R.id.artln_nhjkao_dfixneq_lnslpiw).playAnimation()
                }
                // No animation is loaded for this type, because the Lottie view was already hidden
                // above and the ImageView shows whatever the layout gives it.
                25->{
                    //图片评分
                    findViewById<TextView>(R.id.qvk_drzt_zmmsw_rsvtnz).setText("图片评分")
                    findViewById<TextView>(R.id.ooazo_lyhqu_jufk).setText("AI智能打分，精确解析图片质量")
                }
                26->{
                    //图片拉伸恢复
                    findViewById<TextView>(R.id.qvk_drzt_zmmsw_rsvtnz).setText("图片拉伸恢复")
                    findViewById<TextView>(R.id.ooazo_lyhqu_jufk).setText("自动识别图像，修复过度拉伸")
                    // This type puts a static mipmap drawable into the Lottie view instead of a
                    // JSON animation, so this branch does not call playAnimation.
                    findViewById<LottieAnimationView>(R.id.artln_nhjkao_dfixneq_lnslpiw).setImageResource(R.mipmap.mipmapId057)
                }
                27->{
                    //图片流动
                    findViewById<TextView>(R.id.qvk_drzt_zmmsw_rsvtnz).setText("图片流动")
                    findViewById<TextView>(R.id.ooazo_lyhqu_jufk).setText("让图片动起来，焕发自然活力")
                    findViewById<LottieAnimationView>(R.id.artln_nhjkao_dfixneq_lnslpiw).setImageAssetsFolder("display_tpld/images")
                    findViewById<LottieAnimationView>(R.id.artln_nhjkao_dfixneq_lnslpiw).setAnimation("display_tpld/data.json")
                    findViewById<LottieAnimationView>(R.id.artln_nhjkao_dfixneq_lnslpiw).playAnimation()
                }
            }


            val ivBack =
                findViewById<ImageView>(R.id.flye_bxkgq_qjxri)
            // The back button just finishes the activity, registered through
            // ViewClicks.clickThrottled rather than a plain click listener.
            ViewClicks.clickThrottled(ivBack, object : ViewClicks.OnEventClickListener {
                override fun onEventClick() {
                    finish()
                }
            })

            val tvAction =
                findViewById<TextView>(R.id.qwlpj_qosu_wplr_dktxei)
            // The action button only starts the permission flow; the editor is opened later
            // through openEditor.
            ViewClicks.clickThrottled(tvAction, object : ViewClicks.OnEventClickListener {
                override fun onEventClick() {
                    requestPermissions()
                }
            })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The super call comes first so the base class still sees every result before the
        // permission check below.
        super.onActivityResult(requestCode, resultCode, data)
        // Only a return from the permission settings screen is handled here.
        // PermissionHelper.runIfGranted decides whether the editor opens after it.
        if (requestCode == PermissionHelper.permissionRequestCode()) {
            PermissionHelper.runIfGranted {
                openEditor()
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // The view is looked up again by id, as in every other use here, since the class keeps no
        // reference to it.
        findViewById<LottieAnimationView>(R.id.artln_nhjkao_dfixneq_lnslpiw).cancelAnimation()
    }

    /**
     * Pauses the animation while the screen is not in the foreground. onResume starts it again.
     */
    override fun onPause() {
        super.onPause()
        findViewById<LottieAnimationView>(R.id.artln_nhjkao_dfixneq_lnslpiw).pauseAnimation()
    }

    /**
     * Runs after every pause, also one without a stop, such as the permission dialog on top.
     */
    override fun onResume() {
        super.onResume()
        findViewById<LottieAnimationView>(R.id.artln_nhjkao_dfixneq_lnslpiw).playAnimation()
    }

    /**
     * 请求权限
     */
    @SuppressLint("CheckResult")
    fun requestPermissions() {
        // The first call stores the flag as true, so every later call takes the else branch. Both
        // branches pass this activity, the camera permission set, the code 2 and openEditor as the
        // callback.
        if (!PreferenceHelper.getBoolean("isHomeFragmentReqPer")) {
            PreferenceHelper.put("isHomeFragmentReqPer", true)
            // onActivityResult matches the return from settings against
            // PermissionHelper.permissionRequestCode(), not against this literal 2.
            PermissionHelper.request(
                this,
                PermissionHelper.cameraPermissions(),
                2
            ) { openEditor() }

        } else {
            PermissionHelper.request(
                this,
                PermissionHelper.cameraPermissions(),
                2
            ) { openEditor() }
        }
    }

    /**
     * 打开编辑
     */
    fun openEditor() {
        // The launch runs inside the lambda given to PermissionHelper.runWithPermission, so
        // whether the picker opens depends on that helper calling it.
        PermissionHelper.runWithPermission(this
        ) {
            // The picker receives the same effectType that chose this screen's content, together
            // with isCameraToGallery set to false.
            startActivity(
                Intent(
                    this,
                    ImagePickActivity::class.java
                ).putExtra("type",effectType).putExtra("isCameraToGallery",false)
            )
            // finish() takes this intro screen off the back stack, so leaving the picker does not
            // return here.
            finish()
        }
    }

}

/*
 * Builds a screen of throttled shortcuts and five daily toggle images on top of
 * BaseSettingsFragment. Shortcut taps open the settings, feedback, camera or effect activities,
 * and each launch runs inside a PermissionHelper.runWithPermission callback. The toggles keep
 * their state in PreferenceHelper under iv_daka_selected_1 to iv_daka_selected_5, with daka_time
 * as the day stamp. updateDaka clears all five flags when that stamp is not today, then either
 * redraws every image or flips one. setupViews calls updateDaka once before attaching the toggle
 * listeners, so the images show the stored state before any tap can change it.
 */
package com.camera.app.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Paint
import android.os.Handler
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.umeng.analytics.MobclickAgent
import com.xy.camera.firstrepair.R
import com.app.ui.activity.FeedbackActivity
import com.app.ui.activity.SettingsActivity
import com.camera.app.base.BaseSettingsFragment
import com.camera.app.main.CameraActivity2
import com.bravonex.ui.effect.PortraitEffectActivity
import java.util.Date
import app.common.utils.BannerAdHelper
import app.common.utils.PreferenceHelper
import app.common.utils.ViewClicks
import app.common.utils.DateUtils
import common.permission.helper.PermissionHelper
import common.web.core.page.WebPageHelper

open class CheckInFragment : BaseSettingsFragment() {
    override fun onDestroy() {
        super.onDestroy()
        // Drops every pending callback and message on handler, so nothing posted to it can run
        // against a destroyed fragment. The no-argument Handler constructor binds to the Looper of
        // the thread that creates the fragment.
        handler.removeCallbacksAndMessages(null)
    }

    override fun getLayoutId(): Int = R.layout.fragment_check_in
    val handler = Handler()
    override fun onResume() {
        super.onResume()
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun setupViews() {
        // BannerAdHelper receives the RelativeLayout container that the banner is shown in.
        BannerAdHelper.showBanner(requireActivity(),requireView().findViewById<RelativeLayout>(R.id.fxi_trfayf_ekccy_svvizb))
        // The settings shortcut logs the "setting" event through MobclickAgent on every tap. It
        // starts SettingsActivity only from the permission callback.
        ViewClicks.clickThrottled(requireView().findViewById(R.id.yin_ovzbral_phvdszt),
            object : ViewClicks.OnEventClickListener {
                override fun onEventClick() {
                    MobclickAgent.onEvent(requireActivity(), "setting")
                    PermissionHelper.runWithPermission(requireActivity()) {
                        startActivity(Intent(requireActivity(), SettingsActivity::class.java))
                    }
                }
            })
        // Opens FeedbackActivity with the int extra feedbackType set to 2.
        ViewClicks.clickThrottled(requireView().findViewById(R.id.tfmz_nntkznp_waqel_ngmeb),
            object : ViewClicks.OnEventClickListener {
                override fun onEventClick() {
                    PermissionHelper.runWithPermission(requireActivity()) {
                        startActivity(
                            Intent(requireActivity(), FeedbackActivity::class.java).putExtra(
                                "feedbackType",
                                2
                            )
                        )
                    }
                }
            })
        // Opens CameraActivity2 once the permission callback runs.
        ViewClicks.clickThrottled(requireView().findViewById(R.id.myqx_xtqy_ngjn_bivnf),
            object : ViewClicks.OnEventClickListener {
                override fun onEventClick() {
                    PermissionHelper.runWithPermission(requireActivity()) {
                        startActivity(Intent(requireActivity(), CameraActivity2::class.java))
                    }
                }
            })
        // This shortcut and the four after it differ only in the type code they pass: 23, 27, 1, 8
        // and 25. Each code goes through openFunction and launchFunction, so the
        // PortraitEffectActivity start sits inside two nested runWithPermission callbacks.
        ViewClicks.clickThrottled(requireView().findViewById(R.id.xhy_wneuasu_kwwhe_ajgfewb),object :ViewClicks.OnEventClickListener{
            override fun onEventClick() {
                PermissionHelper.runWithPermission(requireActivity()){
                    openFunction(23)
                }
            }
        })
        ViewClicks.clickThrottled(requireView().findViewById(R.id.cvtk_fkhw_gpnv_vals),object :ViewClicks.OnEventClickListener{
            override fun onEventClick() {
                PermissionHelper.runWithPermission(requireActivity()){
                    openFunction(27)
                }
            }
        })
        ViewClicks.clickThrottled(requireView().findViewById(R.id.lmx_qcewhpl_mfgrlg),object :ViewClicks.OnEventClickListener{
            override fun onEventClick() {
                PermissionHelper.runWithPermission(requireActivity()){
                    openFunction(1)
                }
            }
        })
        ViewClicks.clickThrottled(requireView().findViewById(R.id.kotb_kngcu_ikzoer_nemuyd),object :ViewClicks.OnEventClickListener{
            override fun onEventClick() {
                PermissionHelper.runWithPermission(requireActivity()){
                    openFunction(8)
                }
            }
        })
        ViewClicks.clickThrottled(requireView().findViewById(R.id.aizcr_bhefaj_hgtdma_jjnm),object :ViewClicks.OnEventClickListener{
            override fun onEventClick() {
                PermissionHelper.runWithPermission(requireActivity()){
                    openFunction(25)
                }
            }
        })

        // The call with the default type 0 applies the daily reset and sets all five images from
        // their stored flags before the toggle listeners below exist.
        updateDaka()
        // The five toggles use clickThrottle with an explicit 500 rather than clickThrottled. Each
        // image maps to its own index 1 to 5 in updateDaka, and that index picks the preference
        // key it flips.
        ViewClicks.clickThrottle(requireView().findViewById(R.id.gzygs_fimch_bazm),500,object :ViewClicks.OnEventClickListener{
            override fun onEventClick() {
                updateDaka(1)
            }
        })
        ViewClicks.clickThrottle(requireView().findViewById(R.id.fgh_vevryes_aiowh_hzntdfs),500,object :ViewClicks.OnEventClickListener{
            override fun onEventClick() {
                updateDaka(2)
            }
        })
        ViewClicks.clickThrottle(requireView().findViewById(R.id.tzfzb_mlyjo_qneib_sfhbvwy),500,object :ViewClicks.OnEventClickListener{
            override fun onEventClick() {
                updateDaka(3)
            }
        })
        ViewClicks.clickThrottle(requireView().findViewById(R.id.tbqgr_vygb_ppwah_xhuqscf),500,object :ViewClicks.OnEventClickListener{
            override fun onEventClick() {
                updateDaka(4)
            }
        })
        ViewClicks.clickThrottle(requireView().findViewById(R.id.eujh_pmtnbw_ujyxv),500,object :ViewClicks.OnEventClickListener{
            override fun onEventClick() {
                updateDaka(5)
            }
        })
        // OR-ing keeps the paint's other flags, anti-aliasing included, and adds the underline.
        requireView().findViewById<TextView>(R.id.bglgl_trmol_gnhx).paint.flags = requireView().findViewById<TextView>(R.id.bglgl_trmol_gnhx).paint.flags or Paint.UNDERLINE_TEXT_FLAG
        ViewClicks.clickThrottled(requireView().findViewById(R.id.bglgl_trmol_gnhx),object :
            ViewClicks.OnEventClickListener {
            override fun onEventClick() {
                // Opens the public ICP filing lookup page through WebPageHelper, with its Chinese
                // title passed as the page title.
                WebPageHelper.openUrl(requireActivity(),
                    "https://beian.miit.gov.cn/#/Integrated/recordQuery","ICP/IP地址/域名信息备案管理系统")
            }
        })
    }

    /**
     * Always passes isLocked as false, so every shortcut takes the same path through
     * launchFunction.
     */
    fun openFunction(type: Int) {
        launchFunction(type, false)
    }
    override fun onReady() {
    }

    /**
     * Inside the permission callback, stores the current time under a key built from the type and
     * then starts PortraitEffectActivity with that type as the "type" extra. For example, type 23
     * writes home_func_unlock_23. Neither step happens if the callback never runs.
     */
    fun launchFunction(type: Int, isLocked: Boolean) {
        val activity = requireActivity()
        PermissionHelper.runWithPermission(activity) {
            PreferenceHelper.put("home_func_unlock_${type}", System.currentTimeMillis())
            startActivity(
                Intent(
                    requireActivity(),
                    PortraitEffectActivity::class.java
                ).putExtra("type", type)
            )
        }
    }

    /**
     * Type 0 redraws all five images, and types 1 to 5 each flip one flag. Any other value only
     * performs the daily reset check and leaves the views unchanged. The reset runs before the
     * when, so the first tap of a new day flips from false. For example, a flag left true
     * yesterday is cleared, then set true again by the tap.
     */
    fun updateDaka(type:Int=0){
        // 检查是否需要重置（新的一天）
        val lastResetTime = PreferenceHelper.getLong("daka_time")
        // Any stored stamp that DateUtils.isToday rejects triggers the reset, whether it is from
        // an earlier day or not yet written.
        if (!DateUtils.isToday(Date(lastResetTime))) {
            // 重置所有打卡状态
            PreferenceHelper.put("iv_daka_selected_1", false)
            PreferenceHelper.put("iv_daka_selected_2", false)
            PreferenceHelper.put("iv_daka_selected_3", false)
            PreferenceHelper.put("iv_daka_selected_4", false)
            PreferenceHelper.put("iv_daka_selected_5", false)
            // Stamping the current time right after clearing the flags makes the reset happen only
            // once per day. Later calls on the same day see today's stamp and keep the flags.
            PreferenceHelper.put("daka_time", System.currentTimeMillis())
        }
        // The index chooses both the preference key and the image view. Keys and views must stay
        // paired in the same order here, in the reset above and in the listeners in setupViews.
        when(type){
            0->{
                requireView().findViewById<ImageView>(R.id.gzygs_fimch_bazm)
                    .isSelected = PreferenceHelper.getBoolean("iv_daka_selected_1")
                requireView().findViewById<ImageView>(R.id.fgh_vevryes_aiowh_hzntdfs)
                    .isSelected = PreferenceHelper.getBoolean("iv_daka_selected_2")
                requireView().findViewById<ImageView>(R.id.tzfzb_mlyjo_qneib_sfhbvwy)
                    .isSelected = PreferenceHelper.getBoolean("iv_daka_selected_3")
                requireView().findViewById<ImageView>(R.id.tbqgr_vygb_ppwah_xhuqscf)
                    .isSelected = PreferenceHelper.getBoolean("iv_daka_selected_4")
                requireView().findViewById<ImageView>(R.id.eujh_pmtnbw_ujyxv)
                    .isSelected = PreferenceHelper.getBoolean("iv_daka_selected_5")
            }
            1->{
                // Reads the flag, writes its negation, then reads it back for isSelected, so the
                // image always shows the value that was stored. For example, false becomes true
                // and the image turns selected.
                PreferenceHelper.put("iv_daka_selected_1",
                    !PreferenceHelper.getBoolean("iv_daka_selected_1"))
                requireView().findViewById<ImageView>(R.id.gzygs_fimch_bazm)
                    .isSelected = PreferenceHelper.getBoolean("iv_daka_selected_1")
            }
            // Same read, flip and redraw as case 1, for the second flag and image.
            2->{
                PreferenceHelper.put("iv_daka_selected_2",
                    !PreferenceHelper.getBoolean("iv_daka_selected_2"))
                requireView().findViewById<ImageView>(R.id.fgh_vevryes_aiowh_hzntdfs)
                    .isSelected = PreferenceHelper.getBoolean("iv_daka_selected_2")
            }
            // Same pattern, for the third flag and image.
            3->{
                PreferenceHelper.put("iv_daka_selected_3",
                    !PreferenceHelper.getBoolean("iv_daka_selected_3"))
                requireView().findViewById<ImageView>(R.id.tzfzb_mlyjo_qneib_sfhbvwy)
                    .isSelected = PreferenceHelper.getBoolean("iv_daka_selected_3")
            }
            // Same pattern, for the fourth flag and image.
            4->{
                PreferenceHelper.put("iv_daka_selected_4",
                    !PreferenceHelper.getBoolean("iv_daka_selected_4"))
                requireView().findViewById<ImageView>(R.id.tbqgr_vygb_ppwah_xhuqscf)
                    .isSelected = PreferenceHelper.getBoolean("iv_daka_selected_4")
            }
            // Same pattern, for the fifth flag and image.
            5->{
                PreferenceHelper.put("iv_daka_selected_5",
                    !PreferenceHelper.getBoolean("iv_daka_selected_5"))
                requireView().findViewById<ImageView>(R.id.eujh_pmtnbw_ujyxv)
                    .isSelected = PreferenceHelper.getBoolean("iv_daka_selected_5")
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

/*
 * Builds the settings screen by binding each row to a throttled click, most of which open a page,
 * a web agreement or a dialog. Login state comes from PermissionHelper.isLoggedIn and is drawn by
 * updateLoginView, which runs at start-up, after the logout button and after a login result of
 * request 100 and result 200. The update row sends a ConfigRequest through the view model, and
 * observeVersionConfig turns the reply into an UpdateDialog or a toast. Account cancellation and
 * agreement revocation both end by posting logoutRunnable on delayHandler for 3000 ms.
 */
package com.app.ui.activity

import android.content.Intent
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.appcompat.widget.AppCompatTextView

import com.google.gson.Gson
import com.viewmodel.settings.SettingsViewModel
import com.model.bean.ConfigRequest
import com.model.bean.VersionInfo
import com.xy.camera.firstrepair.R
import com.app.ui.base.BaseVmActivity
import com.app.ui.login.LoginActivity

import common.privacy.store.AgreementStore
import common.dialog.core.ConfirmDialog
import common.dialog.core.RevokeDialog
import common.dialog.core.UpdateDialog
import common.permission.helper.PermissionHelper
import common.utils.core.AppUtils
import app.common.utils.BannerAdHelper
import common.util.helper.ChannelHelper
import app.common.utils.CacheManager
import app.common.utils.PreferenceHelper
import common.utils.core.SessionManager
import common.utils.core.StatusBarHelper
import app.common.utils.ToastUtils
import app.common.utils.VersionUtils
import app.common.utils.ViewClicks
import common.web.core.page.WebPageHelper

import org.jetbrains.anko.startActivity
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * Settings screen. Most entries run their action only through PermissionHelper.runWithPermission. Back,
 * the ICP link and the two login entries act without that check.
 */
class SettingsActivity : BaseVmActivity<SettingsViewModel>() {

    /**
     * Each dialog is created on first use and kept for later clicks, while its confirm listener is
     * set again on every opening.
     */
    private var revokeDialog: RevokeDialog? = null
    private var updateDialog: UpdateDialog? = null
    private var agreementDialog: ConfirmDialog? = null
    private var logoutDialog: ConfirmDialog? = null
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * delayHandler carries the 3000 ms logoutRunnable posts, and logoutRunnable empties it before
     * it does its work.
     */
    private var delayHandler = Handler(Looper.getMainLooper())

    override fun getLayoutId(): Int {
        return R.layout.activity_settings
    }

    override fun createViewModel(): SettingsViewModel {
        return getViewModel<SettingsViewModel>()
    }

    /**
     * Sets up the status bar and version label first, then the login entries, and then binds every
     * row's click.
     */
    override fun initV(savedInstanceState: Bundle?) {
        BannerAdHelper.preload(this)
        StatusBarHelper.setup(this, findViewById(R.id.rl_title_bar))
        StatusBarHelper.register(this)
        // With a version name of 1.2.0, for example, the label reads "V 1.2.0".
        findViewById<TextView>(R.id.tv_version).text =
            "V " + AppUtils.getVersionName()

        setupLoginEntries()

        ViewClicks.clickThrottled(findViewById(R.id.rl_about), object : ViewClicks.OnEventClickListener {
            override fun onEventClick() {
                PermissionHelper.runWithPermission(this@SettingsActivity) {
                    startActivity<AboutActivity>()
                }
            }
        })

        // isChecked is set before the listener is attached, so loading the stored "person_p" value
        // does not write it back.
        findViewById<CheckBox>(R.id.cb_personalized).isChecked = PreferenceHelper.getBoolean("person_p")
        findViewById<CheckBox>(R.id.cb_personalized).setOnCheckedChangeListener { _, isChecked ->
            PermissionHelper.runWithPermission(this) {}
            // This put runs after runWithPermission returns and sits outside its block, so every
            // toggle stores the new value.
            PreferenceHelper.put("person_p", isChecked)
        }

        BannerAdHelper.showBanner(this, findViewById(R.id.fl_container))

        ViewClicks.clickThrottled(findViewById(R.id.rl_privacy_policy), object : ViewClicks.OnEventClickListener {
            override fun onEventClick() {
                PermissionHelper.runWithPermission(this@SettingsActivity) {
                    WebPageHelper.open(this@SettingsActivity, "privacy_agreement", "隐私政策", 0)
                }
            }
        })

        ViewClicks.clickThrottled(findViewById(R.id.rl_user_agreement), object : ViewClicks.OnEventClickListener {
            override fun onEventClick() {
                PermissionHelper.runWithPermission(this@SettingsActivity) {
                    WebPageHelper.open(this@SettingsActivity, "user_agreement", "用户协议", 0)
                }
            }
        })

        ViewClicks.clickThrottled(findViewById(R.id.rl_feedback), object : ViewClicks.OnEventClickListener {
            override fun onEventClick() {
                PermissionHelper.runWithPermission(this@SettingsActivity) {
                    startActivity<FeedbackActivity>()
                }
            }
        })

        ViewClicks.clickThrottled(findViewById(R.id.iv_back), object : ViewClicks.OnEventClickListener {
            override fun onEventClick() {
                finish()
            }
        })

        ViewClicks.clickThrottled(findViewById(R.id.rl_check_update), object : ViewClicks.OnEventClickListener {
            override fun onEventClick() {
                PermissionHelper.runWithPermission(this@SettingsActivity) {
                    // The fields identify the app, its channel and the config key, and the reply
                    // arrives later through versionConfig in observeVersionConfig.
                    val configRequest = ConfigRequest()
                    configRequest.appSource = "yxxj"
                    configRequest.channelName = ChannelHelper.getChannel(this@SettingsActivity)
                    configRequest.configKey = "version_message_info"
                    viewModel.fetchVersionConfig(configRequest)
                }
            }
        })

        ViewClicks.clickThrottled(findViewById(R.id.rl_cancel_account), object : ViewClicks.OnEventClickListener {
            override fun onEventClick() {
                PermissionHelper.runWithPermission(this@SettingsActivity) {
                    if (agreementDialog == null) {
                        agreementDialog = ConfirmDialog(this@SettingsActivity, 0)
                    }
                    // Confirming here opens the second dialog through showLogoutDialog, so
                    // cancelling the account takes two confirmations.
                    agreementDialog!!.setOnConfirm(object : ConfirmDialog.OnConfirmListener {
                        override fun onConfirm() {
                            showLogoutDialog()
                        }
                    })
                    agreementDialog!!.show()
                }
            }
        })

        ViewClicks.clickThrottled(findViewById(R.id.rl_revoke_agreement), object : ViewClicks.OnEventClickListener {
            override fun onEventClick() {
                PermissionHelper.runWithPermission(this@SettingsActivity) {
                    if (revokeDialog == null) {
                        revokeDialog = RevokeDialog(this@SettingsActivity)
                    }
                    revokeDialog!!.setOnConfirm(object : RevokeDialog.OnConfirmListener {
                        override fun onConfirm() {
                            Toast.makeText(this@SettingsActivity, "已撤销协议，3s后将自动退出应用", Toast.LENGTH_SHORT).show()
                            // The app keeps running for 3000 ms after the toast and then runs
                            // logoutRunnable.
                            delayHandler.postDelayed(logoutRunnable, 3000L)
                        }
                    })
                    revokeDialog!!.show()
                }
            }
        })

        ViewClicks.clickThrottled(findViewById(R.id.rl_sdk_list), object : ViewClicks.OnEventClickListener {
            override fun onEventClick() {
                PermissionHelper.runWithPermission(this@SettingsActivity) {
                    WebPageHelper.open(this@SettingsActivity, "sdk_list_agreement", "第三方SDK列表")
                }
            }
        })

        ViewClicks.clickThrottled(findViewById(R.id.rl_info_list), object : ViewClicks.OnEventClickListener {
            override fun onEventClick() {
                PermissionHelper.runWithPermission(this@SettingsActivity) {
                    WebPageHelper.open(this@SettingsActivity, "detailed_list_agreement", "收集个人信息明示清单")
                }
            }
        })

        // ORing in UNDERLINE_TEXT_FLAG keeps the paint's existing flags and adds the underline.
        findViewById<TextView>(R.id.tv_icp).paint.flags = findViewById<TextView>(R.id.tv_icp).paint.flags or Paint.UNDERLINE_TEXT_FLAG
        ViewClicks.clickThrottled(findViewById<TextView>(R.id.tv_icp), object : ViewClicks.OnEventClickListener {
            override fun onEventClick() {
                WebPageHelper.openUrl(this@SettingsActivity, "https://beian.miit.gov.cn/#/Integrated/recordQuery", "ICP/IP地址/域名信息备案管理系统")
            }
        })
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            super.onActivityResult(requestCode, resultCode, data)
            // Both login launches use request code 100, and only a result code of 200 refreshes
            // the login view, so any other result leaves it unchanged.
            if (requestCode == 100 && resultCode == 200) {
                updateLoginView()
            }
        } catch (e: Exception) {
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mainHandler.removeCallbacksAndMessages(null)
    }

    /**
     * When the user is logged in, the logout entry is shown and the name shows the formatted
     * "login_phone". If that phone is null or empty, the name text is left as it was. When logged
     * out, the name shows the prompt and the entry is hidden.
     */
    fun updateLoginView() {
        if (PermissionHelper.isLoggedIn()) {
            findViewById<AppCompatTextView>(R.id.tv_logout).visibility = View.VISIBLE
            if (!PreferenceHelper.getString("login_phone").isNullOrEmpty()) {
                findViewById<TextView>(R.id.tv_user_name).text = PermissionHelper.formatPhone(PreferenceHelper.getString("login_phone"))
            }
        } else {
            findViewById<TextView>(R.id.tv_user_name).text = "点击头像登录"
            findViewById<AppCompatTextView>(R.id.tv_logout).visibility = View.GONE
        }
    }

    /**
     * Called only from the first confirm dialog, and its confirm posts the same delayed exit as
     * the revoke path.
     */
    fun showLogoutDialog() {
        if (logoutDialog == null) {
            logoutDialog = ConfirmDialog(this, 1)
        }
        logoutDialog!!.setOnConfirm(object : ConfirmDialog.OnConfirmListener {
            override fun onConfirm() {
                Toast.makeText(this@SettingsActivity, "已注销，3s后将自动退出应用", Toast.LENGTH_SHORT).show()
                delayHandler.postDelayed(logoutRunnable, 3000L)
            }
        })
        logoutDialog!!.show()
    }

    // Clears the stored login and consent state, then exits the app
    private val logoutRunnable = Runnable {
        // Removing all callbacks means that when several confirms posted logoutRunnable within 3
        // s, the first run drops the rest, so the wipe and exit happen once.
        delayHandler.removeCallbacksAndMessages(null)
        // Full sign-out, unlike the tv_logout button. This also resets the permission flag, the
        // agreement consent, the "person_p" choice and the cache before the login keys are cleared.
        PreferenceHelper.put("permission", 0L)
        AgreementStore.setAgreed(false)
        PreferenceHelper.put("person_p", false)
        CacheManager.getInstance().clear()
        PreferenceHelper.put("is_login", false)
        PreferenceHelper.put("login_token", "")
        PreferenceHelper.put("login_phone", "")
        // exitApp comes last, after every preference write has been issued.
        SessionManager.getInstance().exitApp()
    }

    override fun observeVersionConfig() {
        // If viewModel is null, no observer is registered and update replies are never shown.
        viewModel?.let { vm ->
            vm.versionConfig.observe(this) { response ->
                val info = Gson().fromJson(response.configValue, VersionInfo::class.java)
                if (response.status == 1) {
                    // When status is 1 but the parse gives null or has no versionId, neither a
                    // dialog nor a toast appears.
                    if (info != null && info.versionId != null) {
                        // The installed version name is compared with versionId. The dialog is
                        // built only when isNewer reports a newer one.
                        if (VersionUtils.isNewer(AppUtils.getVersionName(), info.versionId!!)) {
                            // versionBody, downloadUrl and mustUpdate are asserted non-null, and
                            // each newer reply builds a fresh UpdateDialog that replaces the
                            // stored one.
                            updateDialog = UpdateDialog(this, info.versionId!!, info.versionBody!!, info.downloadUrl!!, info.mustUpdate!!)
                            updateDialog!!.show()
                        } else {
                            ToastUtils.show("您已是最新版本")
                        }
                    }
                } else {
                    // Any status other than 1 shows the same up-to-date toast as an equal or older
                    // version.
                    ToastUtils.show("您已是最新版本")
                }
            }
        }
    }

    /**
     * Required by BaseVmActivity, and this screen loads no data here.
     */
    override fun initD() {
    }

    fun setupLoginEntries() {
        // Draws the login label before the listeners are attached, so it matches the stored state
        // from the start.
        updateLoginView()

        ViewClicks.clickThrottled(findViewById<AppCompatTextView>(R.id.tv_logout), object : ViewClicks.OnEventClickListener {
            override fun onEventClick() {
                if (PermissionHelper.isLoggedIn()) {
                    // This lighter sign-out clears only the three login keys and redraws. It keeps
                    // the permission flag, consent, "person_p" and the cache, and the app stays
                    // open.
                    PreferenceHelper.put("is_login", false)
                    PreferenceHelper.put("login_token", "")
                    PreferenceHelper.put("login_phone", "")
                    updateLoginView()
                } else {
                    // Request code 100 is the value onActivityResult checks before it refreshes
                    // the login view.
                    startActivityForResult(Intent(this@SettingsActivity, LoginActivity::class.java), 100)
                }
            }
        })

        ViewClicks.clickThrottled(findViewById<ImageView>(R.id.iv_avatar), object : ViewClicks.OnEventClickListener {
            override fun onEventClick() {
                // A logged-in user's tap on the avatar does nothing, and only a logged-out user is
                // sent to LoginActivity.
                if (!PermissionHelper.isLoggedIn()) {
                    startActivityForResult(Intent(this@SettingsActivity, LoginActivity::class.java), 100)
                }
            }
        })
    }

}

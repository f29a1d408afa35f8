/*
 * Runs a phone-number and SMS-code login screen. A throttled send button asks the view model for a
 * code and starts a 60-second resend countdown, driven by a main-thread Handler that posts itself
 * again each second. A throttled submit button checks the agreement checkbox, the phone and a
 * 4-digit code, then either logs in at once or first fetches a token through getToken, which calls
 * submitLogin itself. Results come back through the view model's LiveData. A login response saves
 * the token, login flag and phone, posts a LoginEvent and finishes with result 200, while a toast
 * message carrying the token-expiry text triggers getToken again.
 */
package com.app.ui.login

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.ImageView

import com.text.span.SpanBuilder
import com.data.model.LoginEvent
import com.data.model.LoginResponse
import com.xy.camera.firstrepair.R
import com.app.ui.base.BaseVmActivity

import app.common.utils.BannerAdHelper
import common.util.helper.DeviceHelper as DeviceIdHelper
import app.common.utils.ViewClicks
import app.common.utils.ToastUtils
import app.common.utils.PreferenceHelper
import app.common.utils.isNetworkAvailable
import common.permission.helper.PermissionHelper
import app.network.base.ApiClient
import common.web.core.page.WebPageHelper

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import org.jetbrains.anko.textColor
import org.koin.androidx.viewmodel.ext.android.getViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import java.util.LinkedHashMap

class LoginActivity : BaseVmActivity<LoginViewModel>() {



    /**
     * Message code for a countdown tick; handleMessage ignores any other what value.
     */
    val countdownWhat = 1
    /**
     * Seconds left before a resend is allowed. It is reset to 60 on each send, and the first tick
     * decrements before drawing, so the label starts at 59s.
     */
    var countdownSeconds = 60
    var canResend = true // 用于控制验证码是否可以重发
    /**
     * Bound to the main looper so ticks can update views directly; each tick reposts itself one
     * second later, forming a self-chaining timer rather than a periodic one.
     */
    private val handler = object : android.os.Handler(android.os.Looper.getMainLooper()) {
        override fun handleMessage(msg: android.os.Message) {
            if (msg.what == countdownWhat) {
                // Worked example: after a send the ticks show 59s, 58s ... 1s, and the 60th tick
                // brings the count to 0, which re-enables resend and restores the blue label.
                countdownSeconds--
                if (countdownSeconds > 0) {
                    canResend = false // 禁止重发
                    sendEmptyMessageDelayed(countdownWhat, 1000)
                    findViewById<android.widget.TextView>(R.id.mcotp_qnslg_mhjy).text = "重新获取（${countdownSeconds}s）"
                    findViewById<android.widget.TextView>(R.id.mcotp_qnslg_mhjy).textColor = Color.parseColor("#999999")
                } else {
                    canResend = true // 允许重发
                    // Drops any tick still queued so the chain ends here.
                    removeCallbacksAndMessages(null)
                    findViewById<android.widget.TextView>(R.id.mcotp_qnslg_mhjy).text = "重新获取"
                    findViewById<android.widget.TextView>(R.id.mcotp_qnslg_mhjy).textColor = Color.parseColor("#0089FF")

                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }

    /**
     * Flips the selected state of the agreement image, which serves as the checkbox that
     * validateAgreement reads.
     */
    fun toggleAgreement(view: View) {
        val isSelected = findViewById<ImageView>(R.id.uqc_ycdm_uqnnak).isSelected
        findViewById<ImageView>(R.id.uqc_ycdm_uqnnak).setSelected(!isSelected)
    }

    override fun initV(savedInstanceState: Bundle?) {

        val bannerContainer = findViewById<android.widget.RelativeLayout>(R.id.lpp_nfsev_uauko_xrxqgi)
        BannerAdHelper.showBanner(this, bannerContainer)
        BannerAdHelper.preload(this)


        EventBus.getDefault().register(this)
        findViewById<ImageView>(R.id.ite_zwqiqgg_itvn_rxrdrgp).setOnClickListener { onCloseClick(it) }
        // Starts unchecked, so login is refused until the user taps the checkbox.
        findViewById<ImageView>(R.id.uqc_ycdm_uqnnak).setSelected(false)


        val builder = SpanBuilder.of(findViewById<android.widget.TextView>(R.id.slg_mqxvhig_ijvwrrt))
        builder.append("登录即表示同意") // 设置普通内容
        builder.append("《用户协议》")
        builder.setColor(Color.parseColor("#4989FF"))
        builder.setClickSpan(object : android.text.style.ClickableSpan() {
                override fun onClick(widget: View) {
                    // Opens the agreement page by key and title; the privacy link below does the
                    // same with its own key and title.
                    WebPageHelper.open(this@LoginActivity, "user_agreement", "用户协议", 0)
                }

                override fun updateDrawState(ds: android.text.TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = resources.getColor(R.color.account_link)
                    ds.isUnderlineText = false // 去掉下划线
                }
            })
        builder.append("和")
        builder.append("《隐私政策》")
        builder.setColor(Color.parseColor("#4989FF"))
        builder.setClickSpan(object : android.text.style.ClickableSpan() {
                override fun onClick(widget: View) {
                    WebPageHelper.open(this@LoginActivity, "privacy_agreement", "隐私协议", 0)
                }

                override fun updateDrawState(ds: android.text.TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = resources.getColor(R.color.account_link)
                    ds.isUnderlineText = false // 去掉下划线
                }
            })
        builder.build()

        findViewById<ImageView>(R.id.uqc_ycdm_uqnnak).setOnClickListener { v -> toggleAgreement(v) }


        // 按钮点击事件
        ViewClicks.clickThrottled(findViewById<android.widget.TextView>(R.id.mcotp_qnslg_mhjy), object : ViewClicks.OnEventClickListener {
            override fun onEventClick() {
                // Checks run in the order network, phone, then canResend. A bad number therefore
                // gets a toast even during the countdown, while a valid one during the countdown
                // is silently ignored.
                if (!isNetworkAvailable()) {
                    ToastUtils.show("网络请求错误，请检查网络状态")
                    return
                }
                // The phone must be exactly 11 characters and also pass isValidPhone; failing
                // either stops the send.
                if (findViewById<android.widget.EditText>(R.id.cwuwa_oevbdvr_ldjlk_uyegydt).text.toString().length != 11 || !PermissionHelper.isValidPhone(findViewById<android.widget.EditText>(R.id.cwuwa_oevbdvr_ldjlk_uyegydt).text.toString())) {
                    ToastUtils.show("请输入正确的手机号码")
                    return
                }
                if (!canResend) return

                // 获取验证码
                val paramsVerificationCode: MutableMap<String, Any> = LinkedHashMap()
                paramsVerificationCode["reqAppSource"] = "yxxj"
                val deviceId = DeviceIdHelper.getUniqueDeviceId()
                paramsVerificationCode["deviceId"] = deviceId
                // The entered phone and the "login" purpose go alongside the map. The countdown
                // and success toast below follow as soon as the request is handed off, without
                // waiting for the view model's result.
                viewModel.sendCode(paramsVerificationCode, findViewById<android.widget.EditText>(R.id.cwuwa_oevbdvr_ldjlk_uyegydt).text.toString(), "login")

                countdownSeconds = 60
                ToastUtils.show("短信发送成功")
                handler.sendEmptyMessage(countdownWhat)
                // Moves focus to the code field so the user can type the SMS code next.
                findViewById<android.widget.EditText>(R.id.quon_pexa_dvxxn).requestFocus()
            }
        })

        ViewClicks.clickThrottled(findViewById<android.widget.TextView>(R.id.edmq_biwat_qyklz_gbtx), object : ViewClicks.OnEventClickListener {
            override fun onEventClick() {
                // Unlike the send button, submit checks the agreement first and the network last.
                if (!validateAgreement()) {
                    return
                }
                if (findViewById<android.widget.EditText>(R.id.cwuwa_oevbdvr_ldjlk_uyegydt).text.toString().length != 11 && !PermissionHelper.isValidPhone(findViewById<android.widget.EditText>(R.id.cwuwa_oevbdvr_ldjlk_uyegydt).text.toString())) {
                    ToastUtils.show("请输入正确的手机号码")
                    return
                }
                // The code must be exactly 4 characters, matching the length rule in
                // refreshSubmitButton.
                if (findViewById<android.widget.EditText>(R.id.quon_pexa_dvxxn).text.toString().length != 4) {
                    ToastUtils.show("请输入正确的验证码")
                    return
                }
                if (!isNetworkAvailable()) {
                    ToastUtils.show("网络请求错误，请检查网络状态")
                    return
                }

                // 检查token
                val storedToken = PreferenceHelper.getString("login_token")
                // Without a stored token, login goes through getToken, which stores a fresh token
                // and then calls submitLogin; with a token, login is sent at once.
                if (storedToken.isNullOrEmpty()) {
                    getToken()
                } else {
                    submitLogin()
                }
            }
        })

        // 手机号输入框监听
        findViewById<android.widget.EditText>(R.id.cwuwa_oevbdvr_ldjlk_uyegydt).addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                refreshSubmitButton()
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        // 验证码输入框监听
        findViewById<android.widget.EditText>(R.id.quon_pexa_dvxxn).addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                refreshSubmitButton()
            }

            override fun afterTextChanged(s: Editable?) {}
        })
    }

    override fun initD() {
    }

    /**
     * Builds the login map from the device id, sent under two keys, and the stored token if one
     * exists. It passes the map, phone and code to the view model, and the outcome arrives through
     * loginResult or toastMessage.
     */
    private fun submitLogin() {
        val paramsLogin: MutableMap<String, Any> = LinkedHashMap()
        paramsLogin["deviceId"] = DeviceIdHelper.getUniqueDeviceId()
        paramsLogin["reqAppSource"] = "yxxj"
        paramsLogin["reqimei"] = DeviceIdHelper.getUniqueDeviceId()
        if (!PreferenceHelper.getString("login_token").isNullOrEmpty()) {
            paramsLogin["token"] = PreferenceHelper.getString("login_token")
        }
        viewModel.login(paramsLogin, findViewById<android.widget.EditText>(R.id.cwuwa_oevbdvr_ldjlk_uyegydt).text.toString(), findViewById<android.widget.EditText>(R.id.quon_pexa_dvxxn).text.toString())
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // The countdown stops with the screen, so no tick touches its views after it is gone.
        handler.removeCallbacksAndMessages(null)

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LoginEvent) {
    }

    override fun createViewModel(): LoginViewModel {
        return getViewModel<LoginViewModel>()
    }

    override fun observeViewModel() {
        // Observed with this activity as lifecycle owner, so callbacks arrive only while it is
        // active and stop after it is destroyed.
        viewModel.loginResult.observe(this) { response -> onLoginSuccess(response) }
        viewModel.toastMessage.observe(this) { message -> onToastMessage(message) }
    }



    private fun onLoginSuccess(response: LoginResponse?) {
        // A null response is ignored and the screen stays open. The token saved here is the one
        // submitLogin and getToken read on later calls, and the posted event reaches any other
        // EventBus subscribers.
        if (response != null) {
            PreferenceHelper.put("login_token", response.token)
            PreferenceHelper.put("is_login", true)
            PreferenceHelper.put("login_phone", findViewById<android.widget.EditText>(R.id.cwuwa_oevbdvr_ldjlk_uyegydt).text.toString().trim())
            // 发送登录事件
            EventBus.getDefault().post(LoginEvent("isLogin"))
            // Result 200 tells the calling screen that login succeeded; closing through
            // onCloseClick sets no result.
            setResult(200)
            finish()
        }
    }

    private fun onToastMessage(message: String?) {

        // A message containing the token-expiry text is not shown. Instead a new token is fetched,
        // which retries the login through submitLogin; any other non-empty message is shown as a
        // toast.
        if (!message.isNullOrEmpty() && message.contains("token过期")) {
            getToken()
            return
        }
        if (!message.isNullOrEmpty()) {
            ToastUtils.show(message)
        }
    }

    /**
     * Requests a token from the service built by ApiClient(2), sending the device id both in the
     * map and as a separate argument, plus any stored token. On code 200 with data, it saves the
     * new token and retries submitLogin.
     */
    private fun getToken() {
        val params: MutableMap<String, Any> = LinkedHashMap()
        params["appSource"] = "yxxj"
        params["reqimei"] = DeviceIdHelper.getUniqueDeviceId()
        val storedToken=PreferenceHelper.getString("login_token")

        if (!storedToken.isNullOrEmpty()) {
            params["token"] =PreferenceHelper.getString("login_token")

        }
        // Launched on the main dispatcher, so saving the token and calling submitLogin run on the
        // UI thread. An exception from building the service or making the call ends in the
        // network-error toast, while a non-200 code or null data does nothing.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val apiService = ApiClient(2).createService()
                val response = apiService.getToken(params, DeviceIdHelper.getUniqueDeviceId())
                if (response.code == 200 && response.data != null) {
                    PreferenceHelper.put("login_token", response.data!!.token)
                    submitLogin()
                }
            } catch (e: Exception) {
                // 请求失败时提示用户
                ToastUtils.show("网络请求错误，请检查网络状态")
            }
        }



    }

    /**
     * Shows the agreement toast when the box is unchecked and returns the checkbox state, so
     * callers only need to return on false.
     */
    fun validateAgreement(): Boolean {
        if (!findViewById<ImageView>(R.id.uqc_ycdm_uqnnak).isSelected()) {
            ToastUtils.show("登录需要同意用户协议")
        }
        return findViewById<ImageView>(R.id.uqc_ycdm_uqnnak).isSelected()
    }

    fun onCloseClick(view: View) {
        finish()
    }

    /**
     * Enables submit only for a trimmed phone of 11 characters that passes isValidPhone and a
     * trimmed code of 4 characters. Both text watchers call it on every edit.
     */
    private fun refreshSubmitButton() {
        val phone = findViewById<android.widget.EditText>(R.id.cwuwa_oevbdvr_ldjlk_uyegydt).text.toString().trim()
        val code = findViewById<android.widget.EditText>(R.id.quon_pexa_dvxxn).text.toString().trim()
        findViewById<android.widget.TextView>(R.id.edmq_biwat_qyklz_gbtx).isEnabled = phone.length == 11 && PermissionHelper.isValidPhone(phone) && code.length == 4
    }
}

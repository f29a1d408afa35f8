/*
 * Shows a splash screen that makes the user accept the agreements before the app starts. The
 * agreement links are always saved to preferences first. Then the user either has already agreed,
 * agrees in the dialog, or disagrees and the activity closes. After agreement, account keys and a
 * login token are requested in the background, the animation plays, and HomeActivity opens after a
 * fixed delay. The two handlers hold the delayed navigation, and onDestroy clears them.
 */
package com.lorravan.ntycxdqps.splash

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import com.airbnb.lottie.LottieAnimationView
import com.zalrinix.main.HomeActivity
import com.bravonex.app.base.BaseActivity
import com.base.context.AppContext
import com.ny.key.AccountCallBack
import com.ny.key.KeyInfro
import com.xy.camera.firstrepair.R
import app.network.base.ApiClient
import common.privacy.store.AgreementStore
import common.ui.dialog.privacy.AgreementDialog
import common.util.helper.ChannelHelper.getChannel
import common.util.helper.DeviceHelper
import app.common.utils.PreferenceHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SplashActivity: BaseActivity() {

    override fun initD() {
    }
    /**
     * Handler() with no argument binds to the looper of the thread that builds the activity.
     * navigateRunnable is posted on this handler, not on mainHandler.
     */
    private val handler = Handler()
    private val mainHandler = Handler(Looper.getMainLooper())
    
    private val navigateRunnable = Runnable {
        navigateToMain()
    }
    
    /**
     * 同意协议后继续执行
     */
    private fun proceedAfterAgreement() {
        onAgreementAccepted()
    }
    
    /**
     * 跳转到主页
     */
    private fun navigateToMain() {
        val intent = Intent(this@SplashActivity, HomeActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP) // 清除栈顶之上的所有Activity
        startActivity(intent)
        // Finishing removes the splash, so Back from HomeActivity does not return here.
        finish()
    }

    /**
     * 用户同意协议后的处理
     */
    @SuppressLint("CheckResult")
    private fun onAgreementAccepted() {
        // 开始启动流程
        startSplash()
    }
    
    //初始化
    override fun initV(savedInstanceState: Bundle?) {
        // 获取协议链接
        showAgreements()
        // 检查是否已同意协议
        val isAgreed = AgreementStore.isAgreed()
        // The dialog appears only while AgreementStore reports no agreement, so a user who already
        // agreed goes straight to startSplash.
        if (isAgreed) {
            // 已同意，继续正常流程
            onAgreementAccepted()
        } else {
            AgreementDialog.dialogHelper.show(this,object : AgreementDialog.AgreementListener {
                override fun onDisagree() {
                    // Disagreeing closes the splash without navigating, and nothing is saved as
                    // agreed.
                    finish()
                }

                override fun onAgree() {
                    // The agreed flag is saved before initSdk and before the splash flow starts,
                    // so the dialog is skipped on later launches.
                    AgreementStore.setAgreed(true)
                    (AppContext.instance as AppContext).initSdk()
                    // 已同意，继续正常流程
                    proceedAfterAgreement()
                }
            })
        }
    }

    @SuppressLint("MissingSuperCall")
    override fun onDestroy() {
        super.onDestroy()
        // Removes the pending navigateRunnable so HomeActivity is not started after this activity
        // is destroyed.
        mainHandler.removeCallbacksAndMessages(null)
        // This is the call that drops a navigateRunnable still waiting from startSplash, because
        // that runnable was posted on handler.
        handler.removeCallbacksAndMessages(null)
    } 
    
    override fun getLayoutId(): Int {
        return R.layout.activity_splash
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Only Back is swallowed, so the user cannot leave during the delay. The check reads
        // event.keyCode, and other keys fall through to the base class.
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            // 拦截返回按钮，不调用finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * 获取协议链接
     */
    private fun showAgreements(){
        // This runs on every launch, before the agreement check, whatever the agreement state is.
        var channel = getChannel(this)
        // A substring match: any channel name containing "baidu" gets the fixed links, and no
        // network request is made.
        if (channel.contains("baidu")){
            PreferenceHelper.put("privacy_agreement","https://h5.vendorname.example/protocol-config/yxxj/06be5c6c49d04d1cb550c7ca19362cb2.html")
            PreferenceHelper.put("user_agreement","https://h5.vendorname.example/protocol-config/yxxj/eef4e5c4caad42758dbafc162104d143.html")
            PreferenceHelper.put("sdk_list_agreement","https://h5.vendorname.example/protocol-config/yxxj/422d7ea39afe448898c771c2d5652ef5.html")
            PreferenceHelper.put("detailed_list_agreement","https://h5.vendorname.example/protocol-config/yxxj/30e43258fc7541edb9b37721a28d9364.html")
            return
        }
        // The request runs on the IO dispatcher and is not tied to this activity. Any exception is
        // swallowed, so links saved earlier stay in place.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val service = ApiClient(2).createService()
                val response = service.getAgreementList()
                if (response.code == 200 && response.data != null) {
                    response.data.forEach {
                        // Types 1, 2, 7 and 8 map to the four preference keys. Other types and
                        // null items are ignored. If a type appears twice, the later item
                        // overwrites the earlier one.
                        when(it?.protocolType){
                            1 -> {
                                PreferenceHelper.put("privacy_agreement", it?.protocolUrl)
                            }
                            2 -> {
                                PreferenceHelper.put("user_agreement", it?.protocolUrl)
                            }
                            7 -> {
                                PreferenceHelper.put("sdk_list_agreement", it?.protocolUrl)
                            }
                            8 -> {
                                PreferenceHelper.put("detailed_list_agreement", it?.protocolUrl)
                            }

                        }
                    }
                }
            }catch (e: Exception){
            }
        }
    }

    /**
     * 获取token
     */
    private fun fetchToken(){
        val params = mutableMapOf<String,Any>("appSource" to "yxxj")
        // The device id is sent both in params and as a separate argument to getToken.
        params["reqimei"] = DeviceHelper.getUniqueDeviceId()

        val token = PreferenceHelper.getString("login_token");
        //这里增加判断本地有token,带上token
        if(!token.isNullOrEmpty()){
            params["token"]=token;
        }
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val service = ApiClient(2).createService()
                val response = service.getToken(params,DeviceHelper.getUniqueDeviceId())
                if (response.code == 200 && response.data != null) {
                    // login_token is overwritten only when the code is 200 and data is present.
                    // Otherwise the old value stays.
                    PreferenceHelper.put("login_token", response.data.token)
                }
            }catch (e: Exception){
            }
        }
    }


    /**
     * 启动
     */
    private fun startSplash() {
        // Neither fetch is awaited. Navigation fires after the 5000 ms delay even if both requests
        // are still running or have failed.
        fetchAccountInfo()
        fetchToken()
        findViewById<LottieAnimationView>(R.id.kquk_bwlmi_wmkmsb).visibility = android.view.View.VISIBLE
        findViewById<LottieAnimationView>(R.id.kquk_bwlmi_wmkmsb).playAnimation()
        
        // 5秒后跳转到主页
        handler.postDelayed(navigateRunnable, 5000)
    }
    
    private fun fetchAccountInfo(){
        // The callback results are saved as they arrive: two values under "ak" and "sk", and one
        // under "callshow_appkey".
        KeyInfro.getAcccount("yxxj",false,"vendorname",object : AccountCallBack(){
            override fun zijieInfro(appkey: String?, secterKey: String?) {
                PreferenceHelper.put("ak",appkey);
                PreferenceHelper.put("sk",secterKey);
            }

            override fun callshowInfro(appkey: String?) {
                PreferenceHelper.put("callshow_appkey",appkey);
            }
        })
    }

}

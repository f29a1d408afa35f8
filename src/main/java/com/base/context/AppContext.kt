package com.base.context

import android.app.Application
import app.di.core.modules
import com.amap.api.location.AMapLocationClient
import com.umeng.commonsdk.UMConfigure
import common.utils.core.SessionManager
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin

/**
 * The app's Application. Koin starts with the app; the outside SDKs start only through initSdk(),
 * once the user has accepted the agreement.
 */
class AppContext : Application() {
    override fun onCreate() {
        super.onCreate()
        instance = this
        registerActivityLifecycleCallbacks(SessionManager.getInstance())
        startKoin {
            androidContext(this@AppContext)
            modules(modules)
        }
    }

    fun initSdk() {
        // The analytics key and channel come from the manifest's UMENG_APPKEY / UMENG_CHANNEL.
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null)
        AMapLocationClient.updatePrivacyShow(this, true, true)
        AMapLocationClient.updatePrivacyAgree(this, true)
    }

    override fun onTerminate() {
        stopKoin()
        super.onTerminate()
    }

    companion object {
        @get:JvmName("application")
        lateinit var instance: Application
            private set

        fun getInstance(): AppContext = instance as AppContext
    }
}

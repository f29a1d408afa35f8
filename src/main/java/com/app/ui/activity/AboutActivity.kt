package com.app.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.bravonex.app.base.BaseActivity
import com.xy.camera.firstrepair.R
import common.utils.core.AppUtils

/** 关于我们: the app's icon, name and version. */
class AboutActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_about

    override fun initV(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.about_version).text = "V " + AppUtils.getVersionName()
    }

    override fun initD() {
        findViewById<View>(R.id.about_back).setOnClickListener { finish() }
    }
}

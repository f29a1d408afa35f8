/*
 * Shows a dialog at a 0.8 width ratio with a banner ad. Its only listened text view just dismisses
 * it.
 */
package app.ui.common.dialog.popup

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView

import com.xy.camera.firstrepair.R

import app.common.utils.BannerAdHelper

import app.base.common.BaseDialog

class DismissPopup(context: Context) : BaseDialog(context) {
    override fun getLayoutId(): Int = R.layout.popup_dismiss

    override fun getWidthRatio(): Float = 0.8f

    override fun getHeaderView(): Void? = null

    override fun getCustomView(): Void? = null

    @SuppressLint("SetTextI18n")
    override fun initView() {
        // The cast requires getHostContext to return an Activity. Any other Context throws
        // ClassCastException here, before the banner loads or the close listener is set.
        val activity = getHostContext() as Activity
        BannerAdHelper.showBanner(activity,findViewById<FrameLayout>(R.id.mgxo_ebutck_unmwaph))
        findViewById<TextView>(R.id.srmyi_mvyojno_vlxtdbf_houbtr).setOnClickListener {
            dismiss()
        }
    }
}

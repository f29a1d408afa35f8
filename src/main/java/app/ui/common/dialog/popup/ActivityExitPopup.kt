/*
 * Shows a dialog that reports a width ratio of 0.8 to BaseDialog. When initView runs, it loads a
 * banner ad into its frame, and its one listened text view closes both the dialog and the activity
 * it was given.
 */
package app.ui.common.dialog.popup

import android.app.Activity
import android.widget.FrameLayout
import android.widget.TextView

import com.xy.camera.firstrepair.R

import app.common.utils.BannerAdHelper

import app.base.common.BaseDialog

class ActivityExitPopup(val activity: Activity) : BaseDialog(activity) {
    override fun getLayoutId(): Int = R.layout.popup_activity_exit

    override fun getWidthRatio(): Float = 0.8f

    override fun getHeaderView(): Void? = null

    override fun getCustomView(): Void? = null

    override fun initView() {
        findViewById<TextView>(R.id.offxj_kpbd_abvqnf_mbwqm).setOnClickListener {
            // The host activity is finished first, and then the dialog is dismissed, so both close
            // on a single click.
            activity.finish()
            dismiss()
        }
        BannerAdHelper.showBanner(activity,findViewById<FrameLayout>(R.id.mgxo_ebutck_unmwaph))
    }

}

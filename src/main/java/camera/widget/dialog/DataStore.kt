/*
 * Shows a dialog dimmed at 0.9 with no show or dismiss animation. When its view is built, it loads
 * a banner ad into a frame container, and tapping a text view closes it.
 */
package camera.widget.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView

import com.xy.camera.firstrepair.R

import app.base.common.BaseDialog
import app.common.utils.BannerAdHelper

class DataStore(context: Context) : BaseDialog(context) {
    @JvmField
    val layoutId = R.layout.dialog_data_store

    @SuppressLint("SetTextI18n")
    override fun initView() {
        // A context that is not an Activity makes this cast throw, and the !! below rejects a null
        // context.
        val activity = mContext as Activity?
        BannerAdHelper.showBanner(
            activity!!,
            findViewById<FrameLayout>(R.id.mgxo_ebutck_unmwaph)
        )
        findViewById<TextView>(R.id.srmyi_mvyojno_vlxtdbf_houbtr).setOnClickListener {
            dismiss()
        }
    }

    override fun getLayoutId() = layoutId

    override fun getDimAmount() = 0.9f

    override fun getShowAnimator(): Nothing? = null

    override fun getDismissAnimator(): Nothing? = null
}

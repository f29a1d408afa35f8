/*
 * Shows a centered, non-cancellable confirmation dialog with a banner ad, sized to 90% of the
 * screen width once it is attached to a window. onCreate inflates the layout, stores the
 * activity's display metrics and wires up the ad and both buttons. onAttachedToWindow then reads
 * those metrics, so it relies on onCreate having run first. One button only dismisses, while the
 * confirm button calls the registered listener, if any, before dismissing.
 */
package app.main.feature.note.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import com.xy.camera.firstrepair.R
import app.common.utils.BannerAdHelper

class ConfirmDialog(private val activity: Activity) : Dialog(activity, R.style.Dialog) {
    private var displayMetrics: DisplayMetrics? = null
    private var width = 0
    /**
     * Fraction of screen width to use; 0 selects wrap content instead.
     */
    private var widthRatio = 1f

    private var listener: ConfirmListener? = null

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        widthRatio = 0.9f
        val params = window!!.attributes
        // For example, a 1080-pixel-wide screen at 0.9 gives a 972-pixel-wide dialog.
        width =
            if (widthRatio == 0F) WindowManager.LayoutParams.WRAP_CONTENT else (displayMetrics!!.widthPixels * widthRatio).toInt()
        params.width = width
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        window!!.attributes = params
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_confirm)
        // Outside taps and back presses cannot close it, so only the two buttons can.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        window!!.attributes.gravity = Gravity.CENTER
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        displayMetrics = activity.resources.displayMetrics
        setupAd()
    }

    fun setConfirmListener(listener: ConfirmListener?) {
        this.listener = listener
    }

    fun getConfirmListener(): ConfirmListener? = listener

    private fun setupAd() {
        val content = findViewById<View>(R.id.osdx_qredzv_tzney) as FrameLayout
        BannerAdHelper.showBanner(activity, content)

        // Both buttons get the same listener type, which branches on the clicked view's id.
        findViewById<View>(R.id.bl_d0).setOnClickListener(ClickListener())
        findViewById<View>(R.id.tv_confirm).setOnClickListener(ClickListener())
    }

    interface ConfirmListener {
        fun onConfirm()
    }

    inner class ClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                R.id.bl_d0 -> dismiss()
                R.id.tv_confirm -> {
                    listener?.onConfirm()
                    dismiss()
                }
            }
        }
    }
}

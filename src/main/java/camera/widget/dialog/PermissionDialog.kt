/*
 * Shows a permission prompt whose message is chosen by the type passed in. A confirm control calls
 * an optional listener and then closes the dialog, and a second control only closes it. Callers
 * register the listener through setOnClickListener before the user taps.
 */
package camera.widget.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.widget.TextView

import com.xy.camera.firstrepair.R

import camera.util.ext.onClick
import app.base.common.BaseDialog

class PermissionDialog(mContext: Context, val type: Int) : BaseDialog(mContext) {

    override fun initView() {
        // The listener runs before dismiss, so the caller acts while the dialog is still open.
        // With no listener set, the tap just closes the dialog.
        findViewById<TextView>(R.id.uoeqm_nozrkq_xfolqsm_jaqvpoo)
            .onClick {
                getOnClickListener()?.onClick()
                dismiss()
            }
        findViewById<TextView>(R.id.tqy_lfruktd_trcjz).onClick { dismiss() }

        // Types 1 to 4 pick camera, storage, location or device-information wording, and any other
        // type leaves the layout's text unchanged.
        when (type) {
            1 -> {
                findViewById<TextView>(R.id.wttgx_ibcqfnm_prkuom_nrkdn).text =
                    "需要访问您的“相机权限”，才能拍摄图片和视频，请开启权限，方便您继续使用功能"
            }
            2 -> {
                findViewById<TextView>(R.id.wttgx_ibcqfnm_prkuom_nrkdn).text =
                    "需要访问您的“存储权限”，用于读取和写入相册内容，请开启权限"
            }
            3 -> {
                findViewById<TextView>(R.id.wttgx_ibcqfnm_prkuom_nrkdn).text =
                    "需要访问您的“定位权限”，基于您的位置信息提供打卡水印设置，请开启权限"
            }
            4 -> {
                findViewById<TextView>(R.id.wttgx_ibcqfnm_prkuom_nrkdn).text =
                    "“一修相机”需要获取您的设备信息权限,用于读取设备号码，保证您的图片、音视频在手机上正常使用"

            }
        }
    }

    override fun getLayoutId() = R.layout.dialog_permission

    override fun getDimAmount() = 0.8f

    override fun getShowAnimator(): AnimatorSet? = null

    override fun getDismissAnimator(): AnimatorSet? = null

    @JvmField
    var onClickListener: OnClickListener? = null

    fun getOnClickListener(): OnClickListener? = onClickListener

    fun setOnClickListener(onClickListen: OnClickListener) {
        onClickListener = onClickListen
    }

    interface OnClickListener {
        fun onClick()
    }
}

package common.dialog.core

import android.content.Context
import android.view.View
import android.widget.TextView
import app.base.common.BaseDialog
import com.xy.camera.firstrepair.R

/**
 * The two confirmations before the account is cancelled: type 0 asks first, type 1 asks again.
 * Confirm tells the listener and closes; cancel only closes.
 */
class ConfirmDialog(context: Context, private val type: Int) : BaseDialog(context) {
    private var listener: OnConfirmListener? = null

    interface OnConfirmListener {
        fun onConfirm()
    }

    fun setOnConfirm(listener: OnConfirmListener) {
        this.listener = listener
    }

    override fun getLayoutId(): Int = R.layout.dialog_account_confirm

    override fun initView() {
        findViewById<TextView>(R.id.confirm_title).setText(
            if (type == 0) R.string.account_cancel_title else R.string.account_cancel_again_title
        )
        findViewById<TextView>(R.id.confirm_message).setText(
            if (type == 0) R.string.account_cancel_message else R.string.account_cancel_again_message
        )
        findViewById<View>(R.id.confirm_cancel).setOnClickListener { dismiss() }
        findViewById<View>(R.id.confirm_ok).setOnClickListener {
            listener?.onConfirm()
            dismiss()
        }
    }
}

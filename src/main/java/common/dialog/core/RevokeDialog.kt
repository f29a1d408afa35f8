package common.dialog.core

import android.content.Context
import android.view.View
import android.widget.TextView
import app.base.common.BaseDialog
import com.xy.camera.firstrepair.R

/** Asks before the agreement is revoked. Confirm tells the listener and closes; cancel only closes. */
class RevokeDialog(context: Context) : BaseDialog(context) {
    private var listener: OnConfirmListener? = null

    interface OnConfirmListener {
        fun onConfirm()
    }

    fun setOnConfirm(listener: OnConfirmListener) {
        this.listener = listener
    }

    override fun getLayoutId(): Int = R.layout.dialog_account_confirm

    override fun initView() {
        findViewById<TextView>(R.id.confirm_title).setText(R.string.account_revoke_title)
        findViewById<TextView>(R.id.confirm_message).setText(R.string.account_revoke_message)
        findViewById<View>(R.id.confirm_cancel).setOnClickListener { dismiss() }
        findViewById<View>(R.id.confirm_ok).setOnClickListener {
            listener?.onConfirm()
            dismiss()
        }
    }
}

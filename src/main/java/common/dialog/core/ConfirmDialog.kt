package common.dialog.core

import android.content.Context
import android.view.View
import android.widget.TextView
import app.base.common.BaseDialog
import com.xy.camera.firstrepair.R

/**
 * A yes/no question with the given title and message. Confirm tells the listener and closes;
 * cancel only closes. By type: the two confirmations before the account is cancelled, type 0
 * asks first, type 1 asks again.
 */
open class ConfirmDialog(context: Context, private val titleRes: Int, private val messageRes: Int) : BaseDialog(context) {
    constructor(context: Context, type: Int) : this(
        context,
        if (type == 0) R.string.account_cancel_title else R.string.account_cancel_again_title,
        if (type == 0) R.string.account_cancel_message else R.string.account_cancel_again_message
    )

    private var listener: OnConfirmListener? = null

    interface OnConfirmListener {
        fun onConfirm()
    }

    fun setOnConfirm(listener: OnConfirmListener) {
        this.listener = listener
    }

    override fun getLayoutId(): Int = R.layout.dialog_account_confirm

    override fun initView() {
        findViewById<TextView>(R.id.confirm_title).setText(titleRes)
        findViewById<TextView>(R.id.confirm_message).setText(messageRes)
        findViewById<View>(R.id.confirm_cancel).setOnClickListener { dismiss() }
        findViewById<View>(R.id.confirm_ok).setOnClickListener {
            listener?.onConfirm()
            dismiss()
        }
    }
}

package app.widget.dialog

import android.app.Activity
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.xy.camera.firstrepair.R

/**
 * A sheet from the bottom asking whether to leave the screen: the confirm entry closes the sheet
 * and runs the action listener; cancel only closes the sheet.
 */
class ActionSheetDialog(activity: Activity) : BottomSheetDialog(activity) {
    interface OnActionListener {
        fun onAction()
    }

    private var actionListener: OnActionListener? = null

    init {
        setContentView(R.layout.dialog_action_sheet)
        findViewById<TextView>(R.id.action_sheet_confirm)!!.setOnClickListener {
            dismiss()
            actionListener?.onAction()
        }
        findViewById<TextView>(R.id.action_sheet_cancel)!!.setOnClickListener { dismiss() }
    }

    fun setActionListener(listener: OnActionListener) {
        actionListener = listener
    }
}

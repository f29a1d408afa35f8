package app.ui.common.dialog.popup

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager

class CenteredDialog(context: Context) : Dialog(context, 2131755719) {



    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131427588)
        // Neither an outside touch nor the back key closes this dialog; only a dismiss call does.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        window!!.let {
            val layoutParams = it.attributes
            // 设置居中
            layoutParams.gravity = Gravity.CENTER
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            // Called after gravity and size are set on the attributes; it has an empty body here.
            setupWindow()
        }
    }

    fun setupWindow() {
    }
}

/*
 * Shows a loading dialog that the user cannot cancel. Its theme comes from the class and its
 * content from a fixed layout. onCreate turns off both back-press and outside-touch cancelling,
 * asks for a centered window sized to its content, and then calls setupWindow.
 */
package app.ui.common.dialog.popup

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import com.xy.camera.firstrepair.R

class CenteredDialog(context: Context) : Dialog(context, R.style.CenteredDialogTheme) {



    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_centered_loading)
        // With both flags off, the dialog can only be closed by code that calls dismiss.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        window!!.let {
            val layoutParams = it.attributes
            // 设置居中
            layoutParams.gravity = Gravity.CENTER
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            setupWindow()
        }
    }

    /**
     * This has no body, so the call at the end of onCreate has no effect.
     */
    fun setupWindow() {
    }
}

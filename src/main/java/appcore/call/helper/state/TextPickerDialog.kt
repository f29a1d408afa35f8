package appcore.call.helper.state

import android.content.Context
import android.text.InputType
import android.widget.EditText
import android.widget.TextView
import app.base.common.BaseDialog
import com.xy.camera.firstrepair.R

/**
 * Asks for the fake caller's name (type 0) or number (type 1); confirm hands the typed text on and
 * closes, cancel only closes.
 */
class TextPickerDialog(context: Context, private val type: Int) : BaseDialog(context) {

    interface OnTextPickedListener {
        fun onTextPicked(text: String?)
    }

    private var listener: OnTextPickedListener? = null

    fun setOnTextPickedListener(onTextPicked: OnTextPickedListener) {
        listener = onTextPicked
    }

    override fun getLayoutId(): Int = R.layout.dialog_text_picker

    override fun initView() {
        val input = findViewById<EditText>(R.id.et_picker_text)
        if (type == 1) {
            findViewById<TextView>(R.id.tv_picker_title).setText(R.string.call_number_title)
            input.inputType = InputType.TYPE_CLASS_PHONE
        }
        findViewById<TextView>(R.id.tv_picker_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_picker_confirm).setOnClickListener {
            listener?.onTextPicked(input.text.toString().trim())
            dismiss()
        }
    }
}

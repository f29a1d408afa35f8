/*
 * Lets the user pick a number from a wheel of string items and report it. The wheel's onSelected
 * callback keeps selectedValue current by parsing the chosen item. Confirm passes that value to
 * the optional listener and then dismisses. Cancel only dismisses. The listener is read at click
 * time, so it can be set any time before confirm.
 */
package app.ui.common.dialog.popup

import android.content.Context
import android.widget.TextView

import com.xy.camera.firstrepair.R
import com.library.widget.view.wheel.WheelView

import app.base.common.BaseDialog

class NumberPickerPopup(context: Context) : BaseDialog(context) {

    private var items = listOf("5", "70")
    /**
     * Starts at 5, the value of the first item, and is only changed by onSelected.
     */
    private var selectedValue = 5

    private var listener: OnValueSelectedListener? = null

    override fun getLayoutId(): Int = R.layout.popup_number_picker

    override fun getWidthRatio(): Float = 0.8f

    override fun getHeaderView(): Void? = null

    override fun getCustomView(): Void? = null

    fun setOnValueSelectedListener(listener: OnValueSelectedListener?) {
        this.listener = listener
    }

    override fun initView() {
        findViewById<WheelView>(R.id.phcl_ygbto_qrftpa_suxa).apply {
            setItems(this@NumberPickerPopup.items)
            setOnWheelViewListener(object : WheelView.OnWheelViewListener() {
                override fun onSelected(selectedIndex: Int, selectedItem: String) {
                    // toInt throws on a non-integer item. The strings "5" and "70" parse to 5 and
                    // 70.
                    selectedValue = selectedItem.toInt()
                }
            })
        }

        findViewById<TextView>(R.id.ibvfq_cdexy_plsg).setOnClickListener {
            listener?.onValueSelected(selectedValue)
            dismiss()
        }
        findViewById<TextView>(R.id.mei_iyjeb_hpqi_cjczxq).setOnClickListener {
            dismiss()
        }

    }

    /**
     * The wheel is looked up on every call. This moves the wheel but does not itself assign
     * selectedValue.
     */
    fun setSelectedIndex(index: Int) {
        findViewById<WheelView>(R.id.phcl_ygbto_qrftpa_suxa).setSelection(index)
    }

    fun interface OnValueSelectedListener {
        fun onValueSelected(value: Int)
    }
}

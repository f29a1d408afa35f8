/*
 * Shows a popup list of six checkable sort options and reports the one picked as a number from 1
 * to 6. The constructor inflates the layout, styles the window and wires each option's click to a
 * handler. That handler first dismisses the popup and then calls the listener, if one is set.
 * Callers mark the current choice with selectOption and open the popup with showAt. selectOption
 * only changes check marks and never calls the listener.
 */
package app.widget.popup

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import com.xy.camera.firstrepair.R

class SortPopup(ctx: Context) : PopupWindow(ctx) {
    @JvmField
    var contentView: View? = null

    @JvmField
    var option1: CheckedTextView? = null
    @JvmField
    var option2: CheckedTextView? = null
    @JvmField
    var option3: CheckedTextView? = null
    @JvmField
    var option4: CheckedTextView? = null
    @JvmField
    var option5: CheckedTextView? = null
    @JvmField
    var option6: CheckedTextView? = null
    @JvmField
    var listener: OnOptionSelectedListener? = null

    /**
     * Runs in the constructor, so the option views and click handlers exist before setListener,
     * selectOption or showAt can be called.
     */
    init {
        initView(ctx)
    }

    fun initView(context: Context) {
        val inflater = LayoutInflater.from(context)
        // With a null root, any layout parameters on the layout's root view are not applied, so
        // the window's own WRAP_CONTENT size governs.
        contentView = inflater.inflate(R.layout.popup_sort, null, false)
        this.setContentView(contentView)
        this.animationStyle = android.R.style.Animation_Dialog
        this.width = ViewGroup.LayoutParams.WRAP_CONTENT
        this.height = ViewGroup.LayoutParams.WRAP_CONTENT
        this.isTouchable = true
        this.isFocusable = true
        // Together with the background drawable set next, these flags let a touch outside the
        // popup close it.
        this.isOutsideTouchable = true
        this.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.bg_sort_popup))

        // get views by contentView.findViewById()
        option1 = contentView?.findViewById(R.id.option1)
        // A lookup whose id is absent leaves that field null, and every later use goes through ?.
        // so that option is then silently skipped.
        option2 = contentView?.findViewById(R.id.option2)
        option3 = contentView?.findViewById(R.id.option3)
        option4 = contentView?.findViewById(R.id.option4)
        option5 = contentView?.findViewById(R.id.option5)
        option6 = contentView?.findViewById(R.id.option6)
        // bind click listener

        option1?.setOnClickListener { onOption1Click(it) }
        option2?.setOnClickListener { onOption2Click(it) }
        option3?.setOnClickListener { onOption3Click(it) }
        option4?.setOnClickListener { onOption4Click(it) }
        option5?.setOnClickListener { onOption5Click(it) }
        option6?.setOnClickListener { onOption6Click(it) }
    }

    /**
     * Holds a single listener, so a new call replaces any earlier one.
     */
    fun setListener(callBack: OnOptionSelectedListener) {
        listener = callBack
    }

    fun onOption1Click(view: View) {
        // The popup closes before the listener runs, and each of the six handlers keeps this order
        // with its own number.
        dismiss()
        listener?.onOptionSelected(1)
    }

    fun onOption2Click(view: View) {
        dismiss()
        listener?.onOptionSelected(2)
    }

    fun onOption3Click(view: View) {
        dismiss()
        listener?.onOptionSelected(3)
    }

    fun onOption4Click(view: View) {
        dismiss()
        listener?.onOptionSelected(4)
    }

    fun onOption5Click(view: View) {
        dismiss()
        listener?.onOptionSelected(5)
    }

    fun onOption6Click(view: View) {
        dismiss()
        listener?.onOptionSelected(6)
    }

    /**
     * Receives the picked option as 1 to 6, the same numbering selectOption accepts.
     */
    interface OnOptionSelectedListener {
        fun onOptionSelected(option: Int)
    }

    /**
     * Checks only the option numbered i and unchecks the other five, so selectOption(3) leaves
     * just option3 checked. A value outside 1 to 6 matches no branch and leaves every mark as it
     * was.
     */
    fun selectOption(i: Int) {
        when (i) {
            1 -> {
                option1?.isChecked = true
                option2?.isChecked = false
                option3?.isChecked = false
                option4?.isChecked = false
                option5?.isChecked = false
                option6?.isChecked = false
            }
            2 -> {
                option1?.isChecked = false
                option2?.isChecked = true
                option3?.isChecked = false
                option4?.isChecked = false
                option5?.isChecked = false
                option6?.isChecked = false
            }
            3 -> {
                option1?.isChecked = false
                option2?.isChecked = false
                option3?.isChecked = true
                option4?.isChecked = false
                option5?.isChecked = false
                option6?.isChecked = false
            }
            4 -> {
                option1?.isChecked = false
                option2?.isChecked = false
                option3?.isChecked = false
                option4?.isChecked = true
                option5?.isChecked = false
                option6?.isChecked = false
            }
            5 -> {
                option1?.isChecked = false
                option2?.isChecked = false
                option3?.isChecked = false
                option4?.isChecked = false
                option5?.isChecked = true
                option6?.isChecked = false
            }
            6 -> {
                option1?.isChecked = false
                option2?.isChecked = false
                option3?.isChecked = false
                option4?.isChecked = false
                option5?.isChecked = false
                option6?.isChecked = true
            }
        }
    }

    fun showAt(parent: View) {
        // Skips the call when the popup is already open, so it is not shown a second time.
        if (!this.isShowing) {
            // The y offset moves the popup up from the anchor's bottom edge to 10 pixels above its
            // top. With a 48-pixel anchor that is -58, which is 48 up plus 10 more. The x offset
            // shifts it 10 pixels left.
            this.showAsDropDown(parent, -10, -parent.height - 10)
        }
    }
}

/*
 * Shows a dialog where the user types a name, and hands the trimmed input to an OnConfirmListener.
 * initView wires the close and confirm views, fills the title, hint and text through
 * updateContent, and shows a banner. The title string picks the input length limit and decides
 * whether empty input gets a toast or is still confirmed.
 */
package app.ui.core.ui

import android.app.Activity
import android.content.Context
import android.text.InputFilter
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.xy.camera.firstrepair.R
import app.common.utils.ToastUtils
import app.common.utils.ViewClicks
import app.common.utils.BannerAdHelper
import app.base.common.BaseDialog

class NameInputDialog(
    context: Context,
    title: String,
    var hint: String? = null,
    var text: String? = null
) : BaseDialog(context) {

    interface OnConfirmListener {
        fun onConfirm(content: String)
    }

    /**
     * Kept mutable so that updateContent can replace it, and the later title checks see the new
     * value.
     */
    private var title: String? = title

    /**
     * Can only be set through setOnConfirmListener. While it is null, the confirm click does
     * nothing, not even dismiss.
     */
    var listener: OnConfirmListener? = null
        private set

    fun setOnConfirmListener(onClickListen: OnConfirmListener) {
        listener = onClickListen
    }

    // 布局资源 id
    override fun getLayoutId(): Int = R.layout.dialog_name_input

    override fun getFooterView(): Nothing? = null

    override fun getHeaderView(): Nothing? = null

    override fun initView() {
        findViewById<TextView>(R.id.mvz_tmgip_ktgk_prdyef).setOnClickListener { dismiss() }

        val btnConfirm = findViewById<TextView>(R.id.pbsiz_peerl_yxfhsfn_rcdsmu)
        ViewClicks.clickThrottled(btnConfirm, object : ViewClicks.OnEventClickListener {
            override fun onEventClick() {
                listener?.let { l ->
                    val inputText = findViewById<EditText>(R.id.wttgx_ibcqfnm_prkuom_nrkdn)
                        .text.toString().trim()
                    // Empty input is handled per title. A null title, or one that matches no
                    // branch, leaves the dialog open with no toast.
                    if (inputText.isEmpty()) {
                        when {
                            title.equals("新建文件夹") ->
                                ToastUtils.show("文件夹名称不能为空")
                            title.equals("重命名") || title.equals("文件名") ->
                                ToastUtils.show("文件名称不能为空")
                            // For this title an empty entry is still confirmed, so the listener
                            // receives an empty string.
                            title.equals("添加水印") -> {
                                // 水印内容允许为空
                                dismiss()
                                l.onConfirm(
                                    findViewById<EditText>(R.id.wttgx_ibcqfnm_prkuom_nrkdn)
                                        .text.toString().trim()
                                )
                                findViewById<EditText>(R.id.wttgx_ibcqfnm_prkuom_nrkdn).setText("")
                            }
                        }
                    } else {
                        // The dialog is dismissed, then the listener is called, then the field is
                        // cleared. The field is therefore empty on the next show unless
                        // updateContent sets text.
                        dismiss()
                        l.onConfirm(
                            findViewById<EditText>(R.id.wttgx_ibcqfnm_prkuom_nrkdn)
                                .text.toString().trim()
                        )
                        findViewById<EditText>(R.id.wttgx_ibcqfnm_prkuom_nrkdn).setText("")
                    }
                }
            }
        })

        updateContent(title, hint, text)
        // The cast needs the dialog context to be an Activity; any other Context throws
        // ClassCastException.
        BannerAdHelper.showBanner(
            getDialogContext() as Activity,
            findViewById<FrameLayout>(R.id.mgxo_ebutck_unmwaph)
        )
    }

    /**
     * Every field is overwritten, even with null. A null argument leaves its view unchanged.
     */
    fun updateContent(title: String?, hint: String?, text: String?) {
        this.title = title
        this.hint = hint
        this.text = text
        // This runs after the title is stored and before setText, so the new title's limit applies
        // to the text. For example, under 新建文件夹 a 12-character text is cut to 8.
        applyLengthFilter()
        title?.let { findViewById<TextView>(R.id.fknt_hqeegpd_fyjvxe).text = it }
        hint?.let { findViewById<EditText>(R.id.wttgx_ibcqfnm_prkuom_nrkdn).hint = it }
        text?.let {
            findViewById<EditText>(R.id.wttgx_ibcqfnm_prkuom_nrkdn).setText(it)
            // The filter may have cut the text, so the cursor goes to the end of what is left.
            findViewById<EditText>(R.id.wttgx_ibcqfnm_prkuom_nrkdn).let { field -> field.setSelection(field.length()) }
        }
    }

    override fun getWidthRatio(): Float = 0.8f

    // 根据标题限制输入长度
    fun applyLengthFilter() {
        // equals on a null title returns false, so null falls to the 25-character limit.
        when {
            title.equals("添加水印") ->
                findViewById<EditText>(R.id.wttgx_ibcqfnm_prkuom_nrkdn)
                    .filters = arrayOf(InputFilter.LengthFilter(30))
            title.equals("新建文件夹") ->
                findViewById<EditText>(R.id.wttgx_ibcqfnm_prkuom_nrkdn)
                    .filters = arrayOf(InputFilter.LengthFilter(8))
            else ->
                findViewById<EditText>(R.id.wttgx_ibcqfnm_prkuom_nrkdn)
                    .filters = arrayOf(InputFilter.LengthFilter(25))
        }
    }
}

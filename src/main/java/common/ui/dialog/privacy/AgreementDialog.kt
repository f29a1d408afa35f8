/*
 * Builds the agreement text from string resources with two tappable blue links. Each link opens a
 * WebPageHelper page whose address is read from the setting named by its key. Both buttons dismiss
 * first and then tell the listener, so the dialog is already closed when the listener runs.
 */
package common.ui.dialog.privacy

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import app.base.common.BaseDialog
import com.text.span.SpanBuilder
import com.xy.camera.firstrepair.R
import common.web.core.page.WebPageHelper

/**
 * The first-start dialog: the user agreement and privacy policy (each opens its page), then agree
 * or disagree. It closes only through those two buttons.
 */
class AgreementDialog(context: Context, private val listener: AgreementListener) : BaseDialog(context) {

    interface AgreementListener {
        fun onDisagree()
        fun onAgree()
    }

    override fun getLayoutId(): Int = R.layout.dialog_agreement

    override fun initView() {
        setCancelable(false)
        val builder = SpanBuilder.of(findViewById<TextView>(R.id.agreement_content))
        builder.append(context.getString(R.string.account_agreement_intro))
        appendLink(builder, "《用户协议》", "user_agreement", "用户协议")
        builder.append("和")
        appendLink(builder, "《隐私政策》", "privacy_agreement", "隐私政策")
        builder.append(context.getString(R.string.account_agreement_outro))
        builder.build()
        findViewById<View>(R.id.agreement_disagree).setOnClickListener {
            dismiss()
            listener.onDisagree()
        }
        findViewById<View>(R.id.agreement_agree).setOnClickListener {
            dismiss()
            listener.onAgree()
        }
    }

    private fun appendLink(builder: SpanBuilder, text: String, key: String, title: String) {
        builder.append(text)
        builder.setColor(Color.parseColor("#4989FF"))
        builder.setClickSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Opens the page with the dialog's context. The key is the setting holding the
                // page's address, such as "user_agreement", and the title becomes the page's title
                // bar text.
                WebPageHelper.open(mContext, key, title)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // Drops the underline that super.updateDrawState turns on for clickable text.
                ds.isUnderlineText = false
            }
        })
    }

    /**
     * The companion is named dialogHelper; show() builds and shows the dialog in one call, as in
     * AgreementDialog.show(activity, listener).
     */
    companion object dialogHelper {
        fun show(activity: Activity, listener: AgreementListener) {
            AgreementDialog(activity, listener).show()
        }
    }
}

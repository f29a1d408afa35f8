package common.dialog.core

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import app.base.common.BaseDialog
import com.xy.camera.firstrepair.R

/**
 * A newer version: its number and notes; update opens the download address. A forced update has
 * no "later" button and can't be closed otherwise.
 */
class UpdateDialog(
    context: Context,
    private val versionId: String,
    private val versionBody: String,
    private val downloadUrl: String,
    private val mustUpdate: Boolean
) : BaseDialog(context) {

    override fun getLayoutId(): Int = R.layout.dialog_update

    override fun initView() {
        setCancelable(!mustUpdate)
        findViewById<TextView>(R.id.update_title).text = context.getString(R.string.account_update_title, versionId)
        findViewById<TextView>(R.id.update_body).text = versionBody
        val later = findViewById<View>(R.id.update_later)
        later.visibility = if (mustUpdate) View.GONE else View.VISIBLE
        later.setOnClickListener { dismiss() }
        findViewById<View>(R.id.update_now).setOnClickListener {
            mContext.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)))
            if (!mustUpdate) dismiss()
        }
    }
}

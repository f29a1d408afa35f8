package common.dialog.core

import android.content.Context
import com.xy.camera.firstrepair.R

/** Asks before the agreement is revoked. Confirm tells the listener and closes; cancel only closes. */
class RevokeDialog(context: Context) :
    ConfirmDialog(context, R.string.account_revoke_title, R.string.account_revoke_message) {
    interface OnConfirmListener : ConfirmDialog.OnConfirmListener
}

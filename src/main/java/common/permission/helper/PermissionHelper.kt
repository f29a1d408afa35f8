package common.permission.helper

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.common.utils.BannerAdHelper
import app.common.utils.PreferenceHelper

/**
 * Runtime permissions, the gate in front of the app's actions, and small account helpers.
 * A request whose permissions are refused for good sends the user to the app's settings screen;
 * the screen's onActivityResult hands that result back through runIfGranted.
 */
object PermissionHelper {
    private const val SETTINGS_REQUEST_CODE = 1001
    private var pendingCode = -1
    private var pendingPermissions: Array<String> = emptyArray()
    private var pendingAction: (() -> Unit)? = null

    fun storagePermissions(): Array<String> =
        if (Build.VERSION.SDK_INT >= 33) arrayOf(Manifest.permission.READ_MEDIA_IMAGES)
        else arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    fun cameraPermissions(): Array<String> = arrayOf(Manifest.permission.CAMERA) + storagePermissions()

    fun permissionRequestCode(): Int = SETTINGS_REQUEST_CODE

    fun request(activity: Activity, permissions: Array<String>, requestCode: Int, onGranted: () -> Unit) {
        pendingPermissions = permissions
        if (isGranted(activity, permissions)) {
            pendingAction = null
            onGranted()
            return
        }
        pendingCode = requestCode
        pendingAction = onGranted
        ActivityCompat.requestPermissions(activity, permissions, requestCode)
    }

    /** Called by BaseActivity with the system's answer to a request made here. */
    fun onRequestPermissionsResult(activity: Activity, requestCode: Int, grantResults: IntArray) {
        if (requestCode != pendingCode) return
        pendingCode = -1
        val action = pendingAction ?: return
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            pendingAction = null
            action()
        } else if (pendingPermissions.none { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }) {
            activity.startActivityForResult(
                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null)),
                SETTINGS_REQUEST_CODE
            )
        }
    }

    /** After the settings screen: runs the action if the last requested permissions are now granted. */
    fun runIfGranted(action: () -> Unit) {
        val context = com.base.context.AppContext.getInstance()
        if (pendingPermissions.isNotEmpty() && isGranted(context, pendingPermissions)) {
            pendingAction = null
            action()
        }
    }

    private fun isGranted(context: android.content.Context, permissions: Array<String>) =
        permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }

    /** The gate in front of an action: the ad service gets its turn, then the action runs. */
    fun runWithPermission(activity: Activity, action: () -> Unit) {
        BannerAdHelper.afterAd(activity, action)
    }

    fun isValidPhone(phone: String?): Boolean = phone != null && Regex("^1[3-9]\\d{9}$").matches(phone)

    fun isLoggedIn(): Boolean = PreferenceHelper.getBoolean("is_login")

    /** 13812345678 → 138****5678; other input is returned as it is. */
    fun formatPhone(phone: String?): String =
        if (phone != null && phone.length == 11) phone.substring(0, 3) + "****" + phone.substring(7) else phone ?: ""

    /** Draws the text in the lower right corner of a copy of the bitmap; null if no copy can be made. */
    fun applyWatermark(activity: Activity, bitmap: Bitmap, text: String): Bitmap? {
        val copy = bitmap.copy(Bitmap.Config.ARGB_8888, true) ?: return null
        val density = activity.resources.displayMetrics.density
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            textSize = maxOf(copy.width / 20f, 12 * density)
            setShadowLayer(2 * density, 0f, 0f, Color.BLACK)
        }
        val margin = paint.textSize / 2
        Canvas(copy).drawText(text, copy.width - paint.measureText(text) - margin, copy.height - margin, paint)
        return copy
    }
}

fun Activity.runWithPermission(action: () -> Unit) = PermissionHelper.runWithPermission(this, action)

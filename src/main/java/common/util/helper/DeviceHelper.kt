package common.util.helper

import android.annotation.SuppressLint
import android.provider.Settings
import app.common.utils.PreferenceHelper
import com.base.context.AppContext
import java.util.UUID

/** The id this install reports to the server: ANDROID_ID, else a random id kept in the settings. */
object DeviceHelper {
    @SuppressLint("HardwareIds")
    fun getUniqueDeviceId(): String {
        var id = PreferenceHelper.getString("device_id")
        if (id.isEmpty()) {
            id = Settings.Secure.getString(AppContext.getInstance().contentResolver, Settings.Secure.ANDROID_ID)
                ?: UUID.randomUUID().toString()
            PreferenceHelper.put("device_id", id)
        }
        return id
    }
}

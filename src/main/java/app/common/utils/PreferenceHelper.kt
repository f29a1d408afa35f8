package app.common.utils

import android.content.Context
import android.content.SharedPreferences
import com.base.context.AppContext

/**
 * The app's key-value settings, kept in one SharedPreferences file.
 */
object PreferenceHelper {
    private val prefs: SharedPreferences
        get() = AppContext.getInstance().getSharedPreferences("app_settings", Context.MODE_PRIVATE)

    /** A null value removes the key. */
    fun put(key: String, value: Any?) {
        if (value == null) prefs.edit().remove(key).apply() else prefs.edit().putValue(key, value).apply()
    }

    fun getBoolean(key: String, default: Boolean = false): Boolean = prefs.getBoolean(key, default)

    fun getString(key: String, default: String = ""): String = prefs.getString(key, default) ?: default

    fun getLong(key: String, default: Long = 0L): Long = prefs.getLong(key, default)

    fun getInt(key: String, default: Int = 0): Int = prefs.getInt(key, default)

    fun clear(key: String) {
        prefs.edit().remove(key).apply()
    }
}

/** Stores the value with the editor call for its type; any other type is stored as its text. */
fun SharedPreferences.Editor.putValue(key: String, value: Any): SharedPreferences.Editor = when (value) {
    is Boolean -> putBoolean(key, value)
    is Int -> putInt(key, value)
    is Long -> putLong(key, value)
    is Float -> putFloat(key, value)
    else -> putString(key, value.toString())
}

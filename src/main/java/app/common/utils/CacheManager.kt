package app.common.utils

import android.content.Context
import com.base.context.AppContext
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * A small cache of values and JSON lists, kept apart from the settings so that clear() empties
 * only the cache.
 */
class CacheManager private constructor() {
    private val prefs get() = AppContext.getInstance().getSharedPreferences("app_cache", Context.MODE_PRIVATE)
    private val gson = Gson()

    fun get(key: String, default: Any): Any {
        val all = prefs.all
        return if (all.containsKey(key)) all[key] ?: default else default
    }

    fun put(key: String, value: Any) {
        prefs.edit().putValue(key, value).apply()
    }

    inline fun <reified T> getDataList(key: String): MutableList<T> =
        readList(key, object : TypeToken<MutableList<T>>() {}.type)

    fun <T> readList(key: String, type: java.lang.reflect.Type): MutableList<T> {
        val json = prefs.getString(key, null) ?: return mutableListOf()
        return gson.fromJson<MutableList<T>>(json, type) ?: mutableListOf()
    }

    fun <T> setDataList(key: String, list: List<T>) {
        prefs.edit().putString(key, gson.toJson(list)).apply()
    }

    fun clear() {
        prefs.edit().clear().apply()
    }

    companion object {
        private val cacheManager by lazy { CacheManager() }

        fun getInstance(): CacheManager = cacheManager
    }
}

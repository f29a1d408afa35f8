package app.network.base

import com.base.context.AppContext
import com.xy.camera.firstrepair.R
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the app's ApiService. The server's address is a setting: the system property
 * "api.base.url" when set, else the string resource api_base_url. serverType names the backend
 * the caller asks for; all of them are reached through that one address.
 */
class ApiClient(val serverType: Int) {
    fun createService(): ApiService =
        Retrofit.Builder()
            .baseUrl(baseUrl())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)

    companion object {
        fun baseUrl(): String =
            System.getProperty("api.base.url") ?: AppContext.getInstance().getString(R.string.api_base_url)
    }
}

package app.feature.common.convert

import android.util.Base64
import app.network.base.ApiClient
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.net.response.ApiResult
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import java.io.File
import java.io.IOException

/**
 * The effect request: posts the effect type, the base64 image, the template or style and the
 * target age to the server's effect endpoint, writes the image it returns to a file and hands on
 * that file's path. The listener is called on a network thread.
 */
class ImageUploader {

    fun execute(
        type: Int,
        image: String,
        mergeImage: String,
        template: String,
        age: Int,
        style: String,
        listener: ConvertListener
    ) {
        val body = JsonObject().apply {
            addProperty("type", type)
            addProperty("image", image)
            addProperty("mergeImage", mergeImage)
            addProperty("template", template)
            addProperty("age", age)
            addProperty("style", style)
        }
        val request = Request.Builder()
            .url(ApiClient.baseUrl() + "api/effect")
            .post(body.toString().toRequestBody("application/json".toMediaType()))
            .build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                listener.error()
            }

            override fun onResponse(call: Call, response: Response) {
                val path = try {
                    writeResult(response.use { it.body!!.string() })
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
                if (path == null) listener.error() else listener.onSuccess(path)
            }
        })
    }

    // The reply's data is the result image in base64; a code other than 200 throws ApiException.
    private fun writeResult(text: String): String {
        val reply: ApiResult<String> = Gson().fromJson(text, object : TypeToken<ApiResult<String>>() {}.type)
        val file = File.createTempFile("effect_", ".jpg")
        file.writeBytes(Base64.decode(reply.apiData(), Base64.DEFAULT))
        return file.absolutePath
    }

    companion object {
        private val client = OkHttpClient()
    }
}

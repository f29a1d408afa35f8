package app.network.base

import com.data.model.LoginResponse
import com.model.bean.AgreementInfo
import com.model.bean.ConfigRequest
import com.model.bean.FeedbackRequest
import com.model.bean.UpdateStatusResult
import com.net.response.ApiResult
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.HeaderMap
import retrofit2.http.POST

/**
 * The app's backend calls. Every reply is an ApiResult: code 200 is success, any other code
 * carries the server's message.
 */
interface ApiService {
    @FormUrlEncoded
    @POST("api/sms/send")
    suspend fun sendSms(
        @HeaderMap headers: Map<String, @JvmSuppressWildcards Any?>,
        @Field("phone") phone: String,
        @Field("from") from: String
    ): ApiResult<Any?>

    @FormUrlEncoded
    @POST("api/login")
    suspend fun login(
        @Field("phone") phone: String,
        @Field("code") code: String,
        @HeaderMap headers: Map<String, @JvmSuppressWildcards Any?>
    ): ApiResult<LoginResponse>

    @FormUrlEncoded
    @POST("api/token")
    suspend fun getToken(
        @FieldMap params: Map<String, @JvmSuppressWildcards Any>,
        @Header("deviceId") deviceId: String
    ): ApiResult<LoginResponse>

    @POST("api/feedback")
    suspend fun feedback(@Body request: FeedbackRequest): ApiResult<String>

    @POST("api/config")
    suspend fun updateStatus(@Body body: ConfigRequest): ApiResult<UpdateStatusResult>

    @GET("api/agreements")
    suspend fun getAgreementList(): ApiResult<List<AgreementInfo?>>
}

/*
 * Sends authentication and status requests to a remote service and wraps each reply in an
 * ApiOutcome. Each request method builds a fresh service from ApiClient(2), calls one endpoint and
 * maps a response code of exactly 200 to Success carrying the response data. Any other code
 * becomes Error holding an IOException built from the server message. The get and login methods
 * run the matching request method inside safeApiCall. No state is kept between calls.
 */
package app.auth.base.data

import com.model.entity.ApiResult as ApiOutcome
import com.model.bean.FeedbackRequest
import com.data.model.LoginResponse
import com.model.bean.ConfigRequest
import com.model.bean.UpdateStatusResult

import java.io.IOException

import app.network.base.ApiClient
import app.common.utils.safeApiCall

class AuthRepository {
    suspend fun updateStatus(
        body: ConfigRequest
    ): ApiOutcome<UpdateStatusResult> {
        val api = ApiClient(2).createService()
        val response = api.updateStatus(body)

        // Only code 200 counts as success, so a 201 or 204 reply still produces Error.
        return if (response.code == 200) {
            ApiOutcome.Success(response.data)
        } else {
            ApiOutcome.Error(IOException("Failed to ad" + response.message))
        }
    }

    /**
     * The return type is whatever safeApiCall gives for a block that returns ApiOutcome<String>.
     */
    suspend fun getFeedback(request: FeedbackRequest) = safeApiCall {
        requestFeedback(request)
    }

    suspend fun requestFeedback(request: FeedbackRequest): ApiOutcome<String> {
        val api = ApiClient(2).createService()
        val response = api.feedback(request)

        return if (response.code == 200) {
            ApiOutcome.Success(response.data)
        } else {
            ApiOutcome.Error(IOException("Failed to get feedback" + response.message))
        }
    }

    suspend fun getUpdateStatus(body: ConfigRequest) = safeApiCall {
        updateStatus(body)
    }

    /**
     * Headers, phone and from are passed through unchanged to requestSMS.
     */
    suspend fun getSMS(
        headers: Map<String, Any?>,
        phone: String,
        from: String
    ): ApiOutcome<Any?> = safeApiCall {
        requestSMS(headers, phone, from)
    }

    suspend fun login(
        headers: Map<String, Any?>,
        phone: String,
        code: String
    ): ApiOutcome<LoginResponse> = safeApiCall {
        requestLogin(headers, phone, code)
    }

    suspend fun requestLogin(
        headers: Map<String, Any?>,
        phone: String,
        code: String
    ): ApiOutcome<LoginResponse> {
        val api = ApiClient(2).createService()
        // Unlike sendSms, login takes phone and code before headers.
        val response = api.login(phone, code, headers)

        return if (response.code == 200) {
            ApiOutcome.Success(response.data)
        } else {
            // The error text is the server message alone, with no fixed prefix as in updateStatus.
            ApiOutcome.Error(IOException(response.message.toString()))
        }
    }

    suspend fun requestSMS(
        headers: Map<String, Any?>,
        phone: String,
        from: String
    ): ApiOutcome<Any?> {
        val api = ApiClient(2).createService()
        val response = api.sendSms(headers, phone, from)

        return if (response.code == 200) {
            ApiOutcome.Success(response.data)
        } else {
            ApiOutcome.Error(IOException(response.message.toString()))
        }
    }
}

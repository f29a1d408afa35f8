package com.net.response

import com.net.response.ApiException

data class ApiResult<T>(val code: Int, val message: String, val data: T?) {
    // Returns the payload, or throws ApiException when the code is not 200
    fun apiData(): T? {
        // Any code other than 200 throws, even when data is present.
        if (code != 200) {
            throw ApiException(code, message)
        }
        return data
    }
}

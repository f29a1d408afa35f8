package com.model.entity

/**
 * Outcome of a backend call as the repositories hand it on: the reply's data, or the failure.
 */
sealed class ApiResult<out T> {
    data class Success<out T>(val data: T?) : ApiResult<T>()

    data class Error(val exception: Exception) : ApiResult<Nothing>()
}

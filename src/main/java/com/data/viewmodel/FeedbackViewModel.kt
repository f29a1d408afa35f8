/*
 * Runs one feedback request per submit call on the view model's scope and publishes a single
 * string to result for either outcome.
 */
package com.data.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.auth.base.data.AuthRepository
import com.model.bean.FeedbackRequest
import com.model.entity.ApiResult
import kotlinx.coroutines.launch

/** Sends the feedback; result gets the server's reply, or the failure's message. */
class FeedbackViewModel(private val repository: AuthRepository) : ViewModel() {
    val result = MutableLiveData<String>()

    fun submit(request: FeedbackRequest) {
        viewModelScope.launch {
            // A null reply body or a null failure message both become an empty string, so an
            // observer cannot tell them apart.
            result.value = when (val outcome = repository.getFeedback(request)) {
                is ApiResult.Success -> outcome.data ?: ""
                is ApiResult.Error -> outcome.exception.message ?: ""
            }
        }
    }
}

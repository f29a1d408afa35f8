package com.app.ui.login

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.auth.base.data.AuthRepository
import com.data.model.LoginResponse
import com.model.entity.ApiResult
import kotlinx.coroutines.launch

/**
 * SMS code and login calls. loginResult gets the login reply; toastMessage gets the message of
 * each failed call (the server's own message for a refused one).
 */
class LoginViewModel(private val repository: AuthRepository) : ViewModel() {
    val loginResult = MutableLiveData<LoginResponse?>()
    val toastMessage = MutableLiveData<String?>()

    fun sendCode(headers: Map<String, Any?>, phone: String, from: String) {
        viewModelScope.launch {
            val outcome = repository.getSMS(headers, phone, from)
            if (outcome is ApiResult.Error) {
                toastMessage.value = outcome.exception.message
            }
        }
    }

    fun login(headers: Map<String, Any?>, phone: String, code: String) {
        viewModelScope.launch {
            when (val outcome = repository.login(headers, phone, code)) {
                is ApiResult.Success -> loginResult.value = outcome.data
                is ApiResult.Error -> toastMessage.value = outcome.exception.message
            }
        }
    }
}

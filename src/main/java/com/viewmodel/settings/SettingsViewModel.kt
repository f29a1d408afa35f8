/*
 * Runs the update-status request in the ViewModel's coroutine scope and publishes a successful,
 * non-null result through LiveData for the screen to observe.
 */
package com.viewmodel.settings

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.auth.base.data.AuthRepository
import com.model.bean.ConfigRequest
import com.model.bean.UpdateStatusResult
import com.model.entity.ApiResult
import kotlinx.coroutines.launch

/** Asks the server for a config; versionConfig gets each reply that carries one. */
class SettingsViewModel(private val repository: AuthRepository) : ViewModel() {
    val versionConfig = MutableLiveData<UpdateStatusResult>()

    fun fetchVersionConfig(request: ConfigRequest) {
        viewModelScope.launch {
            val outcome = repository.getUpdateStatus(request)
            // A failed call or an empty body leaves versionConfig unchanged, so observers see no
            // new value.
            if (outcome is ApiResult.Success && outcome.data != null) {
                versionConfig.value = outcome.data
            }
        }
    }
}

package com.app.ui.base

import android.os.Bundle
import androidx.lifecycle.ViewModel
import com.bravonex.app.base.BaseActivity

/**
 * A screen with a view model: createViewModel() makes it on first use; once the views are built
 * the observers are registered.
 */
abstract class BaseVmActivity<VM : ViewModel> : BaseActivity() {
    val viewModel: VM by lazy { createViewModel() }

    abstract fun createViewModel(): VM

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        observeViewModel()
        observeVersionConfig()
        afterLayout()
    }

    open fun observeViewModel() {}

    open fun observeVersionConfig() {}

    open fun afterLayout() {}
}

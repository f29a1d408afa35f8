package com.camera.app.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * A home tab page: inflates getLayoutId(); the hooks run once its view exists, and
 * resetToFirstPage runs each time the page is shown again after being hidden.
 */
abstract class BaseSettingsFragment : Fragment() {
    abstract fun getLayoutId(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        initView()
        initFView()
        initContainer()
        onReady()
        onEmptyHook()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden && view != null) resetToFirstPage()
    }

    open fun setupViews() {}

    open fun initView() {}

    open fun initFView() {}

    open fun initContainer() {}

    open fun onReady() {}

    open fun onEmptyHook() {}

    open fun resetToFirstPage() {}
}

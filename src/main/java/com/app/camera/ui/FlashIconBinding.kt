/*
 * Keeps the flash button's icon in step with CameraActivity's flashMode, which delegates here so
 * that every assignment swaps the drawable.
 */
package com.app.camera.ui

import android.widget.ImageView

import androidx.camera.core.ImageCapture

import com.xy.camera.firstrepair.R

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

// 闪光灯模式的可观察委托，模式变化时更新按钮图标
class FlashIconBinding(initialValue: Int, private val activity: CameraActivity) :
    ObservableProperty<Int>(initialValue) {
    override fun afterChange(
        property: KProperty<*>, oldValue: Int, newValue: Int) {
        // 根据新的闪光灯模式切换图标
        val resId = if (newValue == ImageCapture.FLASH_MODE_ON) R.drawable.vs_kdvw_ndid else R.drawable.ufl_dik_ct
        activity.findViewById<ImageView>(R.id.gttgv_tqvcvi_kocufw).setImageResource(resId)
    }
}

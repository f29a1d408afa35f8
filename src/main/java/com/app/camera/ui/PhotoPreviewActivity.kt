package com.app.camera.ui

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.bravonex.app.base.BaseActivity
import com.bumptech.glide.Glide
import com.xy.camera.firstrepair.R

/**
 * Shows the photo whose file path comes under "imageUri" (from the camera in take mode or from
 * the gallery picker).
 */
class PhotoPreviewActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_photo_preview

    override fun initV(savedInstanceState: Bundle?) {
        Glide.with(this).load(intent.getStringExtra("imageUri"))
            .into(findViewById<ImageView>(R.id.preview_photo))
    }

    override fun initD() {
        findViewById<View>(R.id.preview_back).setOnClickListener { finish() }
    }
}

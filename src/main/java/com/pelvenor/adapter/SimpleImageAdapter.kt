/*
 * Shows a list of image paths or URLs with no interaction. Each one is loaded by Glide,
 * center-cropped, with icon_458 as placeholder and error image.
 */
package com.pelvenor.adapter

import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xy.camera.firstrepair.R

class SimpleImageAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_simple_img) {
    override fun convert(holder: BaseViewHolder, item: String) {
        // A new options object is built on every bind.
        val options= RequestOptions()
            .centerCrop()
            .placeholder(R.mipmap.icon_458)
            .error(R.mipmap.icon_458)
        Glide.with(context).load(item)
            .apply(options)
            .into(holder.getView<View>(R.id.iv_image) as ImageView)
    }
}

/*
 * Binds MediaItem rows as either photo cells (type 1) or header cells (type 2). Photo cells load
 * item.url with Glide, center-cropped and falling back to icon_458. Each photo cell shows a status
 * icon chosen from item.isChecked, so the selection state lives on the items themselves. Header
 * cells are collapsed to zero height. After changing isChecked, a row must be rebound to show the
 * change.
 */
package com.pelvenor.adapter

import android.annotation.SuppressLint
import android.widget.FrameLayout
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gallery.model.MediaItem
import com.xy.camera.firstrepair.R

import imaging.core.core.ImageHelper

class CheckableImageAdapter() : BaseMultiItemQuickAdapter<MediaItem, BaseViewHolder>() {
    init {
        // These type ids must match the itemType values carried by the MediaItem objects.
        addItemType(1, R.layout.rv_item_check_image)
        addItemType(2, R.layout.rv_item_select_header)
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun convert(holder: BaseViewHolder, item: MediaItem) {
        when (holder.itemViewType) {
            1 -> {
                val iv_photo= holder.getView<ImageView>(R.id.iv_check_photo)
                val iv_select_status= holder.getView<ImageView>(R.id.iv_check_status)
                Glide.with(context).load(item.url)
                    .apply(RequestOptions().centerCrop()
                        .placeholder(R.mipmap.icon_458)
                        .error(R.mipmap.icon_458))
                    .into(iv_photo)
                if (item.isChecked){
                    // Both branches set an icon, so a recycled holder never keeps the previous
                    // row's status.
                    ImageHelper.setImageResource(iv_select_status,R.mipmap.icon_600)
                }else{
                    ImageHelper.setImageResource(iv_select_status,R.mipmap.icon_255)
                }
            }

            2 -> {
                val fl = holder.getView<FrameLayout>(R.id.select_image_item_header)
                val params = fl.layoutParams
                // A zero height hides the header row while it stays in the list.
                params.height = 0
                fl.layoutParams = params
            }
            else -> {}
        }
    }
}

/*
 * Shows image paths or URLs loaded with Glide, with icon_458 as placeholder and error image. It
 * reports delete taps to an optional listener as adapter positions.
 */
package com.pelvenor.adapter

import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xy.camera.firstrepair.R

import app.common.utils.ViewClicks

class DeletableImageAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_del_img) {
    /**
     * When this is null, taps on the delete icon do nothing.
     */
    var deleteListener:OnDeleteListener?=null
    interface OnDeleteListener{
        fun delete(position: Int)
    }
    override fun convert(holder: BaseViewHolder, item: String) {
        val options = RequestOptions()
            .centerCrop()
            .placeholder(R.mipmap.icon_458)
            .error(R.mipmap.icon_458)
        Glide.with(context).load(item)
            .apply(options)
            .into((holder.getView<View>(R.id.previewImageView) as ImageView))
        // The throttled listener is set again on every bind, replacing the one left by the
        // holder's previous item.
        ViewClicks.clickThrottled(holder.getView<View>(R.id.iv_select_status)!!,object : ViewClicks.OnEventClickListener{
            override fun onEventClick() {
                // The position is read at tap time, so it follows earlier removals; it can be
                // RecyclerView.NO_POSITION if the holder has just been removed.
                deleteListener?.delete(holder.adapterPosition)
            }
        })
    }
}

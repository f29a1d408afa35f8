/*
 * Shows each Int in the list as a drawable resource in the item layout's single image view.
 */
package com.obletec.view

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xy.camera.firstrepair.R

class ImageResAdapter : BaseQuickAdapter<Int, BaseViewHolder>(R.layout.sm_item) {
    override fun convert(helper: BaseViewHolder, item: Int) {
        helper.setImageResource(R.id.ivStick, item)
    }
}

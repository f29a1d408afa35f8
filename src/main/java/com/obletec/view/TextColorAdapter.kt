package com.obletec.view

import android.graphics.Color
import android.view.View
import app.ui.core.ui.ItemState
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xy.camera.firstrepair.R

/** The colour swatches of the text, brush and watermark pickers; the selected one is ringed. */
class TextColorAdapter : BaseQuickAdapter<ItemState, BaseViewHolder>(R.layout.item_edit_color) {
    override fun convert(holder: BaseViewHolder, item: ItemState) {
        holder.getView<View>(R.id.color_swatch).setBackgroundColor(Color.parseColor(item.label))
        holder.getView<View>(R.id.color_ring).visibility = if (item.selected == true) View.VISIBLE else View.INVISIBLE
    }
}

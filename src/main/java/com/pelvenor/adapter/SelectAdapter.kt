/*
 * Binds each CityCard to a style cell; selection comes only from the item's isSelect flag, and the
 * adapter never changes that flag itself.
 */
package com.pelvenor.adapter

import android.content.Context
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.data.bean.CityCard
import com.xy.camera.firstrepair.R

/**
 * Grid cell of StyleSelectDialog: the style's name, drawn as selected while its isSelect is set.
 */
class SelectAdapter(private val mContext: Context) :
    BaseQuickAdapter<CityCard, BaseViewHolder>(R.layout.item_style_select) {
    override fun convert(holder: BaseViewHolder, item: CityCard) {
        holder.setText(R.id.tv_style_name, item.name)
        // Sets the view's selected state, which a state-list background can use; the text colour
        // below switches on the same flag.
        holder.itemView.isSelected = item.isSelect
        holder.setTextColor(
            R.id.tv_style_name,
            ContextCompat.getColor(mContext, if (item.isSelect) R.color.dialogs_on_accent else R.color.dialogs_text)
        )
    }
}

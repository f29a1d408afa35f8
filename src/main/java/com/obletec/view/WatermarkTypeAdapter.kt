/*
 * Binds watermark cards by type, giving types 4, 6 and 7 their own preview background and caption.
 */
package com.obletec.view

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.data.bean.CityCard
import com.xy.camera.firstrepair.R

class WatermarkTypeAdapter : BaseQuickAdapter<CityCard, BaseViewHolder>(R.layout.watermark_type_item) {
    override fun convert(helper: BaseViewHolder, item: CityCard) {
        // Any other type sets nothing, so the view keeps its layout defaults or the values left by
        // a previously bound card.
        if (item.type == 4) {
            helper.setImageResource(R.id.ivPicBackground, R.mipmap.preview_rl14)
            helper.setText(R.id.tvName, "会议记录")
        } else if (item.type == 7) {
            helper.setImageResource(R.id.ivPicBackground, R.mipmap.bg_ins_011)
            helper.setText(R.id.tvName, "专属日历")
        } else if (item.type == 6) {
            helper.setImageResource(R.id.ivPicBackground, R.mipmap.create_pic_bg4)
            helper.setText(R.id.tvName, "时间水印")
        }
    }
}

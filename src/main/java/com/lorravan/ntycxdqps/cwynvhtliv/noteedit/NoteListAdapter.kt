/*
 * Binds Note items to item_note rows, starting with no data. Each row shows title, date and
 * content, and labels its pin action from isTop. Clicks on three child views go to the adapter's
 * child-click listener.
 */
package com.lorravan.ntycxdqps.cwynvhtliv.noteedit

import android.app.Activity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chauthai.swipereveallayout.SwipeRevealLayout
import com.xy.camera.firstrepair.R

import app.main.feature.note.data.Note

class NoteListAdapter(activity: Activity) :
    BaseQuickAdapter<Note, BaseViewHolder>(
        R.layout.item_note,
        null
    ) {

    init {
        addChildClickViewIds(
            R.id.wli_fgdem_iktwb,
            R.id.xlhw_ufukg_fehbhn,
            R.id.msxy_xfrajqu_oxdmuq
        )
    }

    override fun convert(holder: BaseViewHolder, item: Note) {
        holder.setText(R.id.gert_xfrxcu_pxntsq, item.title)
            .setText(R.id.hau_xrcyxt_juflcn, item.date)
            .setText(R.id.gtizb_gobwme_rcbnn, item.content)

        if (item.isTop) {
            holder.setText(R.id.msxy_xfrajqu_oxdmuq, "取消置顶")
        } else {
            holder.setText(R.id.msxy_xfrajqu_oxdmuq, "置顶")
        }

        // Rows are recycled, so closing without animation stops a row that was swiped open from
        // reappearing open for another note.
        holder.getView<SwipeRevealLayout>(R.id.ygf_xejbzm_gpzzj).close(true)
    }
}

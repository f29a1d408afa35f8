/*
 * Shows a bottom sheet with a three-column grid of fifteen style cards and reports what the user
 * does to a SelectListener. onCreate wires up the reset icon, the close icon and the grid. Tapping
 * a card clears every card's isSelect flag, marks the tapped one, tells the listener, then redraws
 * the grid. Reset tells the listener and then clears all flags. The listener is read at each
 * click, so it can be set before or after the sheet is shown.
 */
package com.view.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.pelvenor.adapter.SelectAdapter
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.data.bean.CityCard
import com.xy.camera.firstrepair.R

class StyleSelectDialog(context: Context) : BottomSheetDialog(context, R.style.StyleSelectSheet) {

    @JvmField
    var adapter: SelectAdapter? = null

    @JvmField
    var selectListener: SelectListener? = null

    /**
     * These are the cards handed to the adapter in onCreate; each starts with isSelect false, so
     * nothing is highlighted on first show.
     */
    @JvmField
    var items: MutableList<CityCard> = mutableListOf()

    // Style entries shown in the grid, identified by their id
    init {
        items.add(CityCard(1, false, "经典时间地点"))
        items.add(CityCard(2, false, "电子时钟"))
        items.add(CityCard(3, false, "考勤打卡"))
        items.add(CityCard(4, false, "会议记录"))
        items.add(CityCard(5, false, "假日生活"))
        items.add(CityCard(6, false, "时间水印"))
        items.add(CityCard(7, false, "专属日历"))
        items.add(CityCard(8, false, "爱心地点"))
        items.add(CityCard(9, false, "新闻风"))
        items.add(CityCard(10, false, "地点水印"))
        items.add(CityCard(11, false, "经纬度水印"))
        items.add(CityCard(12, false, "平安喜乐"))
        items.add(CityCard(13, false, "杂志风"))
        items.add(CityCard(14, false, "日记本"))
        items.add(CityCard(15, false, "会议时钟"))
    }

    fun onResetClick(view: View) {
        selectListener?.onReset()
        // The listener is told before the flags are cleared.
        adapter?.data?.forEach {
            it.isSelect = false
        }
        adapter?.notifyDataSetChanged()
    }

    fun onCloseClick(view: View) {
        dismiss()
    }

    /**
     * This keeps a single selection: tapping position 2 after position 0 clears the first card and
     * marks the third (id 3), so at most one card has isSelect true. The listener runs before the
     * redraw.
     */
    fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        adapter.data.forEach {
            (it as CityCard).isSelect = false
        }
        val city = adapter.data[position] as CityCard
        city.isSelect = true
        selectListener?.onItemSelected(city)
        adapter.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.dialog_style_select)
        super.onCreate(savedInstanceState)
        // The back button and outside taps do not close the sheet; only the close icon reaches
        // dismiss.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        findViewById<ImageView>(R.id.tkqy_sfkk_ebtznf)!!.setOnClickListener { onResetClick(it) }
        findViewById<ImageView>(R.id.iohlf_ofaupuv_ldtp)!!.setOnClickListener { onCloseClick(it) }

        findViewById<RecyclerView>(R.id.gch_djbas_smmovo_dzvi)!!.layoutManager =
            GridLayoutManager(context, 3)
        adapter = SelectAdapter(context).also {
            findViewById<RecyclerView>(R.id.gch_djbas_smmovo_dzvi)!!.adapter = it
        }
        adapter?.setOnItemClickListener(this::onItemClick)
        adapter?.setList(items)
    }

    /**
     * adapter stays null until onCreate runs, so calling this earlier does nothing.
     */
    fun refreshAdapter() {
        adapter?.notifyDataSetChanged()
    }

    fun setSelectListener(listener: SelectListener) {
        selectListener = listener
    }

    interface SelectListener {
        fun onReset()
        fun onItemSelected(item: CityCard)
    }
}

/*
 * Binds MediaItem rows into photo (1), header (2) and video (4) layouts. Photo and camera taps are
 * routed through child clicks. A photo cell's status icon comes from one of two maps keyed by
 * adapter position: selectedMap for the listed displayMode values, and checkedMap for mode 7.
 * setItemSelected writes only selectedMap, and clearSelection empties both. Because keys are
 * positions rather than items, a mark stays with a position when rows are inserted or removed.
 * Header cells are collapsed to zero height.
 */
package com.pelvenor.adapter

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gallery.model.MediaItem
import com.xy.camera.firstrepair.R

class ImageSelectAdapter(//上下文
    context: Context, //数据
    list: MutableList<MediaItem>, var displayMode: Int) : BaseMultiItemQuickAdapter<MediaItem, BaseViewHolder>(list) {
    /**
     * Read only when displayMode is 7, where position maps to the checked flag.
     */
    private val checkedMap: MutableMap<Int, Boolean> = mutableMapOf()
    /**
     * Read for every mode in the first branch of the displayMode switch.
     */
    private val selectedMap: MutableMap<Int, Boolean> = mutableMapOf()
    init {
        //初始化item类型
        addItemType(1, R.layout.rv_item_select_image)
        addItemType(2, R.layout.rv_item_select_header)
        // convert has no case for type 4, so video cells show only what their layout inflates.
        addItemType(4, R.layout.rv_item_select_video)
        // Taps on a photo cell or the camera cell arrive through the adapter's child-click listener,
        // not the item click.
        addChildClickViewIds(R.id.uoeqm_nozrkq_jwicjhpq_avhq,R.id.select_click_area)
    }
    /**
     * Cells already on screen keep their icons until they are rebound.
     */
    fun clearSelection(){
        selectedMap.clear()
        checkedMap.clear()
    }
    /**
     * Only records the flag; nothing is refreshed, and in mode 7 the change has no visible effect
     * because that mode reads checkedMap.
     */
    fun setItemSelected(position: Int,selected: Boolean){
        selectedMap[position]=selected
    }
    override fun convert(holder: BaseViewHolder, item: MediaItem) {
        when (holder.itemViewType) {
            1 -> {
                val iv_select_status: ImageView = holder.getView(R.id.iv_select_status)

                val options = RequestOptions()
                    .centerCrop()
                    .placeholder(R.mipmap.icon_458)
                    .error(R.mipmap.icon_458)
                Glide.with(context).load(item.url)
                    .apply(options)
                    .into((holder.getView<View>(R.id.iv_photo) as ImageView))

                // Values not listed, such as 9 or 10, set no status icon at all.
                when (displayMode) {
                    1, 2, 3, 4, 5, 6, 8, 11, 12, 13, 14, 15, 16 -> {
                        // An empty map means every cell shows icon_255.
                        if (selectedMap.size==0){
                            Glide.with(context).load(context.resources.getDrawable(R.mipmap.icon_255)).into(iv_select_status)
                        }else{
                            // The outcome depends only on the holder's position. For example, with
                            // {3: true}, position 3 gets icon_600 while position 5, having no key,
                            // gets icon_255; {3: false} also gives icon_255.
                            for ((key, unit) in selectedMap) {
                                if (selectedMap.containsKey(holder.adapterPosition)){
                                    if (selectedMap[holder.adapterPosition]!!){
                                        Glide.with(context).load(context.resources.getDrawable(R.mipmap.icon_600)).into(iv_select_status)
                                    }else{
                                        Glide.with(context).load(context.resources.getDrawable(R.mipmap.icon_255)).into(iv_select_status)
                                    }
                                }else{
                                    Glide.with(context).load(context.resources.getDrawable(R.mipmap.icon_255)).into(iv_select_status)
                                }
                            }
                        }
                    }
                    7 -> {
                        // Mode 7 applies the same position lookup to checkedMap instead.
                        if (checkedMap.size==0){
                            Glide.with(context).load(context.resources.getDrawable(R.mipmap.icon_255)).into(iv_select_status)
                        }else{
                            for ((key, unit) in checkedMap) {
                                if (checkedMap.containsKey(holder.adapterPosition)){
                                    if (checkedMap[holder.adapterPosition]!!){
                                        Glide.with(context).load(context.resources.getDrawable(R.mipmap.icon_600)).into(iv_select_status)
                                    }else{
                                        Glide.with(context).load(context.resources.getDrawable(R.mipmap.icon_255)).into(iv_select_status)
                                    }
                                }else{
                                    Glide.with(context).load(context.resources.getDrawable(R.mipmap.icon_255)).into(iv_select_status)
                                }
                            }
                        }
                    }

                }
            }
            2 -> {
                val fl = holder.getView<FrameLayout>(R.id.select_image_item_header)
                val params = fl.layoutParams
                // A zero height hides the header row while it stays in the list.
                params.height = 0
                fl.layoutParams = params
            }
            else -> {
            }
        }
    }
}

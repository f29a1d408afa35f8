/*
 * Binds a mixed media list into a grid of three view types: image tiles, ad slots and a third
 * layout that convert does not touch. Image tiles load their picture with Glide and show a
 * selected or empty marker. That marker is read from one of two position-keyed maps, picked by
 * viewMode. Callers mark positions through the setters and reset them with clearChecks. The
 * setters only write the maps, so the adapter must be told to rebind before the markers change on
 * screen.
 */
package com.lorravan.ntycxdqps.xkfzr.camera

import android.content.Context
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xy.camera.firstrepair.R
import com.gallery.model.MediaItem as MultiItem

class WallpaperMultiAdapter(
    context: Context,
    list: MutableList<MultiItem>?,
    var viewMode: Int
) :
    BaseMultiItemQuickAdapter<MultiItem, BaseViewHolder>(list) {

    // Selection states keyed by adapter position; primaryChecks is used when viewMode is 17
    val primaryChecks = mutableMapOf<Int, Boolean>()
    /**
     * Keys are raw adapter positions, not item identities, and a missing key displays the same as
     * false.
     */
    val secondaryChecks = mutableMapOf<Int, Boolean>()

    /**
     * Maps item types 1, 2 and 4 to their layouts, and routes clicks on the checkbox and pop views
     * to the adapter's child click listener.
     */
    init {
        addItemType(1, R.layout.layout_item_img)
        addItemType(2, R.layout.layout_item_ad)
        addItemType(4, R.layout.layout_item_sl)
        addChildClickViewIds(R.id.k_checkbox)
        addChildClickViewIds(R.id.tv_pop)
    }

    fun clearChecks() {
        secondaryChecks.clear()
        primaryChecks.clear()
    }

    fun setSecondaryChecked(pos: Int, checked: Boolean) {
        secondaryChecks[pos] = checked
    }

    fun setPrimaryChecked(pos: Int, checked: Boolean) {
        primaryChecks[pos] = checked
    }

    override fun convert(helper: BaseViewHolder, item: MultiItem) {
        when (helper.itemViewType) {
            2 -> {
                val bannerLayer = helper.getView<FrameLayout>(R.id.banner_layer)
                val layoutParams = bannerLayer.layoutParams
                // A height of zero collapses the ad slot so it takes no space in the grid.
                layoutParams.height = 0
                bannerLayer.layoutParams = layoutParams
            }
            1 -> {
                val options = RequestOptions()
                    .centerCrop()
                    .placeholder(R.mipmap.placeholder)
                    .error(R.mipmap.placeholder)
                // centerCrop fills the tile, and the placeholder is shown while loading and also
                // when the load fails.
                Glide.with(context).load(item.url).apply(options).into(helper.getView<ImageView>(R.id.img))

                val imgSelState = helper.getView<ImageView>(R.id.imgSelState)
                // viewMode 17 reads primaryChecks, and every other value reads secondaryChecks.
                if (viewMode == 17) {
                    if (primaryChecks.size == 0) {
                        Glide.with(context).load(context.resources.getDrawable(R.mipmap.empty)).into(imgSelState)
                    } else {
                        // Each pass loads the marker for this holder's own position, so only that
                        // entry decides the result. For example, at position 3, the map {3: true,
                        // 5: false} shows selected, while {5: true} shows empty.
                        for ((pos, checked) in primaryChecks) {
                            if (primaryChecks.containsKey(helper.adapterPosition)) {
                                if (primaryChecks[helper.adapterPosition]!!) {
                                    Glide.with(context).load(context.resources.getDrawable(R.mipmap.selected)).into(imgSelState)
                                } else {
                                    Glide.with(context).load(context.resources.getDrawable(R.mipmap.empty)).into(imgSelState)
                                }
                            } else {
                                Glide.with(context).load(context.resources.getDrawable(R.mipmap.empty)).into(imgSelState)
                            }
                        }
                    }
                } else {
                    // Same rules as the primary branch, applied to secondaryChecks.
                    if (secondaryChecks.size == 0) {
                        Glide.with(context).load(context.resources.getDrawable(R.mipmap.empty)).into(imgSelState)
                    } else {
                        for ((pos, checked) in secondaryChecks) {
                            if (secondaryChecks.containsKey(helper.adapterPosition)) {
                                if (secondaryChecks[helper.adapterPosition]!!) {
                                    Glide.with(context).load(context.resources.getDrawable(R.mipmap.selected)).into(imgSelState)
                                } else {
                                    Glide.with(context).load(context.resources.getDrawable(R.mipmap.empty)).into(imgSelState)
                                }
                            } else {
                                Glide.with(context).load(context.resources.getDrawable(R.mipmap.empty)).into(imgSelState)
                            }
                        }
                    }
                }
            }
        }
    }
}

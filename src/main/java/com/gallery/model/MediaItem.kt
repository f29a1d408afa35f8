package com.gallery.model

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * One cell of a photo grid: a photo (url is its file path) or, by itemType, a special cell such
 * as the camera entry; isChecked marks the selection.
 */
class MediaItem(override val itemType: Int) : MultiItemEntity {
    var url: String = ""
    var isChecked = false

    constructor(url: String, itemType: Int) : this(itemType) {
        this.url = url
    }
}

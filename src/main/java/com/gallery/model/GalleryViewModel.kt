package com.gallery.model

import androidx.lifecycle.ViewModel

/**
 * The view model of the gallery picker (GalleryPickActivity); the screen reads the photos itself,
 * so it holds no state.
 */
class GalleryViewModel : ViewModel()

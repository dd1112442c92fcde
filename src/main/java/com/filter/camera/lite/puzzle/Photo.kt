package com.filter.camera.lite.puzzle

/** A gallery photo of the collage picker; groupIndex is the tab it was picked in. */
class Photo(val path: String) {
    var isSelected = false
    var groupIndex = 0
}

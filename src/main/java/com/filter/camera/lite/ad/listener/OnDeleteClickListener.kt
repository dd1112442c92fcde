package com.filter.camera.lite.ad.listener

/** The close button of an ad card. */
interface OnDeleteClickListener {
    fun onDeleteClick(i: Int)
}

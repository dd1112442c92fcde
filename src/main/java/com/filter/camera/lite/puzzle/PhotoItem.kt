package com.filter.camera.lite.puzzle

/** A gallery folder (bucket) of the collage picker; id 0 holds every photo. */
class PhotoItem(val id: Long, val name: String)

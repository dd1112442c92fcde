package com.filter.camera.lite.puzzle.layout

/** A collage layout offered by the picker, by its index among the layouts of its photo count. */
abstract class PuzzleLayout(val index: Int)

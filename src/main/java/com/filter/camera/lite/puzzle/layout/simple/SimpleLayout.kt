package com.filter.camera.lite.puzzle.layout.simple

import com.filter.camera.lite.puzzle.layout.PuzzleLayout

/** A plain grid layout (type 0 for the editor). */
class SimpleLayout(index: Int) : PuzzleLayout(index)

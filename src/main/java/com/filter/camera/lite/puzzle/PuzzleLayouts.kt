package com.filter.camera.lite.puzzle

import app.photo.collage.common.puzzle.PuzzleUtils
import com.filter.camera.lite.puzzle.layout.PuzzleLayout
import com.filter.camera.lite.puzzle.layout.simple.SimpleLayout

/** The layouts the editor has for a photo count (the collage editor's PuzzleUtils). */
object PuzzleLayouts {
    @JvmStatic
    fun getLayouts(count: Int): List<PuzzleLayout> =
        PuzzleUtils.getPuzzleLayouts(count).indices.map { SimpleLayout(it) }
}

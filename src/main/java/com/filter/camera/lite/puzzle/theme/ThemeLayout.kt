package com.filter.camera.lite.puzzle.theme

import com.filter.camera.lite.puzzle.layout.PuzzleLayout

/** A layout of a theme; its theme id goes to the editor. */
class ThemeLayout(val themeId: Int) : PuzzleLayout(themeId)

package com.filter.camera.lite.puzzle.template

import com.filter.camera.lite.puzzle.layout.PuzzleLayout

/** A layout of a template; its theme id goes to the editor. */
class TemplateLayout(val themeId: Int) : PuzzleLayout(themeId)

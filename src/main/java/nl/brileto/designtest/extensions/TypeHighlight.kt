/*
 * Maps each markdown run style, plain, bold, italic or both, to the Typeface style constant held
 * in value.
 */
package nl.brileto.designtest.extensions

import android.graphics.Typeface

/**
 * The style of a run of markdown text.
 * @param value the matching Typeface style.
 */
enum class TypeHighlight(val value: Int) {
    NONE(Typeface.NORMAL),
    BOLD(Typeface.BOLD),
    ITALIC(Typeface.ITALIC),
    BOLD_ITALIC(Typeface.BOLD_ITALIC)
}

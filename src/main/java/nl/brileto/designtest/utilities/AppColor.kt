/*
 * Wraps an ARGB Int colour and derives lighter shades from it.
 */
package nl.brileto.designtest.utilities

import android.graphics.Color

/**
 * An ARGB colour.
 * @param color the colour as an ARGB Int.
 */
class AppColor(private val color: Int) {

    fun toInt(): Int = color

    /**
     * Moves red, green and blue that percent of the way to white; alpha is kept.
     * @param percent how far to move, 0 to 100.
     */
    fun lighten(percent: Int): AppColor {
        // Example: red 127 at 50 percent gives 127 + 128 * 50 / 100 = 191, and integer division
        // rounds down.
        fun channel(value: Int) = value + (255 - value) * percent / 100
        return AppColor(Color.argb(Color.alpha(color), channel(Color.red(color)), channel(Color.green(color)), channel(Color.blue(color))))
    }
}

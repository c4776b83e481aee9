/*
 * Adds a View extension that fills the background with the ARGB Int of an AppColor.
 */
package nl.brileto.designtest.extensions

import android.view.View

import nl.brileto.designtest.utilities.AppColor

/**
 * Set the background color.
 * @param color the color to set.
 */
fun View.setAppColor(color: AppColor) {
    this.setBackgroundColor(color.toInt())
}

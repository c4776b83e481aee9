/*
 * Builds a tinted icon of a fixed size from a drawable resource found by name. The drawable is
 * mutated so that tinting leaves other users of the same resource unchanged. It is then wrapped as
 * the only layer of a LayerDrawable, whose layer size sets the icon's size in pixels.
 */
package nl.brileto.designtest.support.icons

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import nl.brileto.designtest.utilities.AppColor

object IconFactory {

    /**
     * The drawable resource of that name in the app's package, tinted; a qualified name such as
     * "android:star_on" reaches another package.
     * @param size the icon's width and height in dp.
     * @return the icon, or null when there is no such drawable.
     */
    fun getDrawable(context: Context, name: String, size: Int, color: AppColor): Drawable? {
        val id = context.resources.getIdentifier(name, "drawable", context.packageName)
        if (id == 0) {
            return null
        }
        // Example: 30 dp at density 2.0 gives 60 pixels; toInt truncates any fraction.
        val pixels = (size * context.resources.displayMetrics.density).toInt()
        val icon = LayerDrawable(arrayOf(context.getDrawable(id)!!.mutate()))
        icon.setLayerSize(0, pixels, pixels)
        icon.setTint(color.toInt())
        return icon
    }
}

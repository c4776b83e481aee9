/*
 * Opens a Link by parsing its url as a Uri and starting an ACTION_VIEW intent through the widget's
 * context, so the system chooses the viewing app.
 */
package nl.brileto.designtest.structure

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * A widget on a screen of the app.
 * @param context the context the widget opens its links through.
 */
class Widget(private val context: Context) {

    /**
     * Open the link in the app that views it.
     * @param link the link to open.
     */
    fun openLink(link: Link) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link.url)))
    }
}

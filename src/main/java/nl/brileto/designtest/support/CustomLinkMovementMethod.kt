/*
 * Lets a listener claim link taps on a TextView before LinkMovementMethod handles them. On a
 * finger lift, linkAt turns the touch point into a text offset and finds the ClickableSpan there.
 * If that span is a URLSpan and the listener returns true, the event is consumed. Otherwise the
 * base class handles the event as usual. TouchTextView uses linkAt as well.
 */
package nl.brileto.designtest.support

import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.MotionEvent
import android.widget.TextView

/**
 * A LinkMovementMethod that hands the URL of a tapped link to a listener first.
 */
class CustomLinkMovementMethod : LinkMovementMethod() {
    private var onLinkClick: ((url: String) -> Boolean)? = null

    /**
     * Set the listener for tapped links.
     * @param call gets the URL of the link; returns true when it handled the tap.
     */
    fun setOnLinkClick(call: (url: String) -> Boolean) {
        onLinkClick = call
    }

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            val link = linkAt(widget, buffer, event)
            // With no listener set, invoke yields null, which is not true, so the tap falls
            // through to the default handling.
            if (link is URLSpan && onLinkClick?.invoke(link.url) == true) {
                return true
            }
        }
        return super.onTouchEvent(widget, buffer, event)
    }
}

/**
 * The link of the text under a touch on the view, or null.
 */
internal fun linkAt(view: TextView, text: Spannable, event: MotionEvent): ClickableSpan? {
    // Moves from view coordinates to layout coordinates by taking off the padding and adding the
    // scroll offset.
    val x = event.x.toInt() - view.totalPaddingLeft + view.scrollX
    val y = event.y.toInt() - view.totalPaddingTop + view.scrollY
    val layout = view.layout ?: return null
    val offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x.toFloat())
    return text.getSpans(offset, offset, ClickableSpan::class.java).firstOrNull()
}

/*
 * Handles taps as a View.OnTouchListener. Only a finger lift on a TextView is examined; linkAt
 * finds the ClickableSpan under it and its onClick runs, which consumes the event. Any other touch
 * returns false, so the view's own touch handling still runs.
 */
package nl.brileto.designtest.support

import android.text.Spannable
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

/**
 * Runs the link under a tap on a TextView; a tap elsewhere is not consumed.
 * TextView links a copy of the text it is given, so the links are looked up in the view's own
 * text, and in [spannable] while the view holds none.
 * @param spannable the text given to the view.
 */
class TouchTextView(private val spannable: Spannable) : View.OnTouchListener {

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (event.action != MotionEvent.ACTION_UP || v !is TextView) {
            return false
        }
        val link = linkAt(v, v.text as? Spannable ?: spannable, event) ?: return false
        link.onClick(v)
        return true
    }
}

package nl.brileto.designtest.extensions

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.text.Editable
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.StyleSpan
import android.text.util.Linkify
import android.view.View
import android.widget.TextView

import java.text.NumberFormat
import java.util.Currency
import java.util.Timer
import java.util.TimerTask

import nl.brileto.designtest.structure.Link
import nl.brileto.designtest.structure.Widget
import nl.brileto.designtest.support.CustomLinkMovementMethod
import nl.brileto.designtest.support.TouchTextView
import nl.brileto.designtest.support.icons.IconFactory
import nl.brileto.designtest.utilities.AlmaLog
import nl.brileto.designtest.utilities.AppColor
import nl.brileto.designtest.utilities.WidgetStyle

/**
 * Extension function to set value for a textholder.
 * @param value the value to set.
 * @param format_type the type of format to use in the textholder.
 * @param format_name the name of format to use in the textholder.
 * @param keyboard_type the type keyboard to set.
 * @param text_color the text color to set when the format is set.
 */
fun TextView.setValueTextHolder(value: String, format_type: String, format_name: String, keyboard_type: String, text_color: AppColor) {
    // Red stays only when currency formatting throws; the other branches replace it.
    this.setTextColor(Color.RED)

    when {
        format_type.lowercase() == "percentage" -> {
            this.text = "${value}%"
            this.setTextColor(text_color.toInt())
        }
        format_type.lowercase() == "currency" -> {
            try {
                val currency = Currency.getInstance(format_name)
                // Accepts a comma decimal separator, so "12,50" parses as 12.5. An unknown
                // currency code or a non-numeric value throws and falls back to the raw text.
                val number = value.replace(",", ".").toDouble()
                // Set value and currency in the textfield
                val format = NumberFormat.getCurrencyInstance()
                format.currency = currency


                this.text = format.format(number)
                this.setTextColor(text_color.toInt())
            } catch (e: Exception) {
                this.text = value
            }
        }
        // Percentage and currency are checked first, so they apply even to blank values.
        value.isNotBlank() -> {
            this.text = if (keyboard_type == "password") {
                    // The regex matches any character except line terminators, so "abc" becomes
                    // "•••".
                    value.replace(".".toRegex(), "•")
            } else {
                value
            }
            this.setTextColor(text_color.toInt())
        }
        else -> {
            this.text = "---"
            this.setTextColor(text_color.lighten(50).toInt())
        }
    }
}

fun TextView.applyButtonStyle(foregroundColor: Int, backgroundColor: Int) {
    this.setTextColor(foregroundColor)
    // Same RGB with the alpha channel divided by two
    val pressedColor = (0xffffff and backgroundColor) + (0xffffff.inv() and (backgroundColor and 0xffffff.inv()).ushr(1))
    val stateListDrawable = StateListDrawable()
    // StateListDrawable picks the first matching state, so pressed must be added before the
    // not-selected state or it would never show.
    stateListDrawable.addState(
        intArrayOf(android.R.attr.state_pressed), ColorDrawable(pressedColor))
    stateListDrawable.addState(
        intArrayOf(-android.R.attr.state_selected), ColorDrawable(backgroundColor))
    this.background = stateListDrawable
}

fun TextView.applyButtonIcon(name: String, color: Int) {
    // Relative compound drawables need API 17. Below that no icon is set.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        val icon = IconFactory.getDrawable(this.context, name, 30, AppColor(color))
        this.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null)
    }
}

/**
 * Runs of asterisks are counted until the next other character: 1 toggles italic, 2 bold, 3 both,
 * and more than 3 are shown literally without toggling. Asterisks at the very end of the string,
 * and a trailing backslash, produce no output.
 */
fun TextView.setMarkdown(oldstr: String, widget: Widget, context: Context) {

    data class Token(
        val text: String,
        val type: TypeHighlight
    )

    var ignoreNext = false

    var bold = false
    var italic = false

    var count = 0

    var state = mutableListOf<Token>()

    oldstr.forEach { s ->

        val c = s.toString()


        if (ignoreNext) {

            // An escaped marker is shown without its backslash; any other escaped character keeps
            // it, so "\a" stays "\a".
            if (listOf(".", "-", "*", "\\").contains(c)) {
                state.add(Token(c, getTypeHighlight(bold, italic)))
            } else {
                state.add(Token("\\$c", getTypeHighlight(bold, italic)))
            }
            ignoreNext = false
            return@forEach
        }

        if (c == "\\") {
            ignoreNext = true
            return@forEach
        }

        if (c == "*") {
            count += 1
            return@forEach
        }

        // A newline ends all styling and drops any pending asterisks, so markers never carry over
        // to the next line.
        if (c == "\n") {
            bold = false
            italic = false
            state.add(Token(c, getTypeHighlight(bold, italic)))
            count = 0
            ignoreNext = false
            return@forEach
        }


        if (count == 1) {
           italic = !italic
        } else if (count == 2) {
           bold = !bold
        } else if (count == 3) {
            bold = !bold
            italic = !italic
        } else if (count > 3) {
            state.add(Token("*".repeat(count), getTypeHighlight(bold, italic)))
        }


        count = 0

        state.add(Token(c, getTypeHighlight(bold, italic)))

    }


    var condensed_state = mutableListOf<Token>()
    var current_state = Token("", TypeHighlight.NONE)

    // Merges adjacent characters of the same style, so "a**bc**d" gives three runs: "a", "bc",
    // "d".
    state.forEach {

        if (current_state.type != it.type) {
            condensed_state.add(current_state)
            current_state = it
        } else {
            current_state = Token(current_state.text + it.text, current_state.type)
        }
    }
    condensed_state.add(current_state)

    val rich = condensed_state.joinToString("") { it.text }

    AlmaLog.d("Output string: $rich")
    val spannable = SpannableString(rich)

    // Runs were joined in list order, so each span starts where the previous one ended.
    var offset = 0
    // Apply spannable to text
    for (token in condensed_state) {
        spannable.setSpan(StyleSpan(token.type.value), offset, offset+token.text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        offset+=token.text.length
    }

    this.text = spannable
}

private fun getTypeHighlight(bold: Boolean, italic: Boolean): TypeHighlight {
    if (bold && italic) {
        return TypeHighlight.BOLD_ITALIC
    }

    if (bold) {
        return TypeHighlight.BOLD
    }

    if (italic) {
        return TypeHighlight.ITALIC
    }

    return TypeHighlight.NONE
}

/**
 * Set html text; clicked links are opened through the widget.
 * @param html the html to set.
 * @param widget the widget it refers to.
 */
fun TextView.setHtml(html: String, widget: Widget) {
    // Compact mode is used from Android N on.
    this.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT)
    } else {
        // Only overload available before Android N
        @Suppress("DEPRECATION")
        Html.fromHtml(html)
    }

    val custom_movement_method = CustomLinkMovementMethod()
    custom_movement_method.setOnLinkClick {
        // Every clicked link URL is passed through Link.applyString before the widget opens it.
        widget.openLink(Link.applyString(it))
        true
    }

    this.movementMethod = custom_movement_method
}

/**
 * Show the text if the text is not blank.
 * Else hide the view.
 * @param text the text to show.
 */
fun TextView.setTextOrHide(text: String) {
	if (text.isNotBlank()) {
		this.text = text
		this.visibility = View.VISIBLE
	} else {
		// Hiding leaves the previous text in place.
		this.visibility = View.GONE
	}
}

/**
 * Set on after text change for EditText changes.
 * @param call the text listener.
 */
fun TextView.setOnAfterTextChanged(call: (text: Editable) -> Unit) {
    this.addTextChangedListener(object : TextWatcher {
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) { }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }

        override fun afterTextChanged(s: Editable?) {
            if (s != null) {
                call(s)
            }
        }
    })
}

/**
 * Set on text change for EditText changes.
 * @param call the text listener.
 */
fun TextView.setOnTextChanged(call: (s: CharSequence, start: Int, before: Int, count: Int) -> Unit) {
    this.addTextChangedListener(object : TextWatcher {
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            call(s, start, before, count)
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }

        override fun afterTextChanged(s: Editable?) { }
    })
}

/**
 * Set on after text change for EditText changes, debounced.
 * @param call the text listener.
 * @param delay the time in milliseconds to wait after the last change.
 */
fun TextView.setOnAfterTextChangedDebounce(call: (text: Editable) -> Unit, delay: Long = 200) {
    var timer: Timer? = null

    this.addTextChangedListener(object : TextWatcher {
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // Every edit cancels the pending callback, so only the last change within the delay
            // fires.
            timer?.cancel()
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }

        override fun afterTextChanged(s: Editable?) {
            if (s == null) return

            // java.util.Timer runs the callback on its own background thread, not the UI thread.
            // The live Editable is passed, so it holds the text as of run time.
            val current = Timer()
            timer = current
            current.schedule(object : TimerTask() {
                override fun run() {
                    call(s)
                    // Ends the timer's thread once the callback has run.
                    current.cancel()
                }
            }, delay)
        }
    })
}

fun TextView.createLinkableText(text: String, is_link_text: Boolean = true, linkColor: AppColor) {
    if (is_link_text) {

        val spannable = SpannableString(text)
        // autoLinkMask takes effect when text is set, so it must be assigned before the text
        // below.
        this.autoLinkMask = Linkify.ALL

        this.setOnTouchListener(TouchTextView(spannable))

        this.setLinkTextColor(linkColor.toInt())

        this.text = spannable
    } else {
        this.text = text
    }
}

fun TextView.setWidgetStyle(style: WidgetStyle) {
    if (style.background_color != null) {
        this.setAppColor(style.background_color!!)
    }

    if (style.text_color != null) {
        this.setAppTextColor(style.text_color!!)
    }

    if (style.font_appearance != null) {
        this.setTypeface(null, style.font_appearance!!)
    }

    if (style.max_lines != null) {
        this.maxLines = style.max_lines!!
    }

    if (style.font_size != null) {
        // The textSize setter treats the value as sp.
        this.textSize = style.font_size!!.toFloat()
    }

    if (style.text_alignment != null) {
        this.gravity = style.text_alignment!!
    }
}

/**
 * Set the text color.
 * @param color the color to set.
 */
fun TextView.setAppTextColor(color: AppColor) {
    this.setTextColor(color.toInt())
}

/*
 * Checks the TextView extension functions under Robolectric, using a fresh activity whose only
 * content is the view under test, so the view is attached and can be laid out and touched. Link
 * tests send a real down-up touch pair and read the intent that the shadow activity recorded
 * instead of launching it. Styled text is checked through the spans left on the view's text.
 */
package nl.brileto.designtest.extensions

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.provider.Browser
import android.text.Spanned
import android.text.style.StyleSpan
import android.text.style.URLSpan
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import java.text.NumberFormat
import java.util.Currency
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import nl.brileto.designtest.structure.Widget
import nl.brileto.designtest.utilities.AppColor
import nl.brileto.designtest.utilities.WidgetStyle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TextViewKtTest {
    private lateinit var activity: Activity
    private lateinit var view: TextView
    /**
     * Opaque pure blue; the fallback test expects its half-lightened form.
     */
    private val blue = AppColor(0xFF0000FF.toInt())

    @Before
    fun setUp() {
        // setup() drives the activity to the resumed state, so the view added next is attached to
        // a window.
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        view = TextView(activity)
        activity.setContentView(view)
    }

    /** Taps the view near the start of its first line and returns the intent that it started. */
    private fun tap(): Intent {
        // Runs queued layout work so the view has a layout; without one, linkAt returns null and
        // the tap opens nothing.
        shadowOf(Looper.getMainLooper()).idle()
        // Point (1, 5) sits at the start of the first line, where each tapped test places its
        // link.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 5f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1f, 5f, 0))
        return shadowOf(activity).nextStartedActivity
    }

    /** The style of the character at index; setMarkdown may leave empty spans between runs. */
    private fun styleAt(index: Int): Int {
        val text = view.text as Spanned
        // single fails unless exactly one non-empty StyleSpan covers the index, so overlapping
        // styles also fail the check.
        return text.getSpans(index, index + 1, StyleSpan::class.java)
            .single { text.getSpanEnd(it) > text.getSpanStart(it) }.style
    }

    @Test
    fun setValueTextHolderFormatsEachType() {
        // The second argument selects the formatting; "Percentage" appends a percent sign.
        view.setValueTextHolder("12", "Percentage", "", "text", blue)
        assertEquals("12%", view.text.toString())
        assertEquals(blue.toInt(), view.currentTextColor)

        view.setValueTextHolder("12,50", "currency", "EUR", "text", blue)
        // The expected text comes from the default locale's currency format, so no symbol or
        // separator is hard-coded.
        val format = NumberFormat.getCurrencyInstance().apply { currency = Currency.getInstance("EUR") }
        assertEquals(format.format(12.5), view.text.toString())
        assertEquals(blue.toInt(), view.currentTextColor)

        // "password" masks each character with one bullet, so three letters give three bullets.
        view.setValueTextHolder("abc", "", "", "password", blue)
        assertEquals("•••", view.text.toString())
    }

    @Test
    fun setValueTextHolderFallsBackOnBadCurrencyAndBlankValue() {
        // An amount that cannot be parsed is shown as given, in red instead of the passed colour.
        view.setValueTextHolder("twelve", "currency", "EUR", "text", blue)
        assertEquals("twelve", view.text.toString())
        assertEquals(Color.RED, view.currentTextColor)

        view.setValueTextHolder(" ", "", "", "text", blue)
        assertEquals("---", view.text.toString())
        // Blue moved halfway to white: each zero channel becomes 0 + 255 * 50 / 100 = 127, or
        // 0x7F, as lighten(50) computes.
        assertEquals(0xFF7F7FFF.toInt(), view.currentTextColor)
    }

    @Test
    fun applyButtonStyleHalvesAlphaWhilePressed() {
        // Both colours are plain ARGB Ints here, not AppColor.
        view.applyButtonStyle(Color.WHITE, 0xFF112233.toInt())
        assertEquals(Color.WHITE, view.currentTextColor)
        val background = view.background
        // current is the drawable for the present state; when not pressed, it is the full colour.
        assertEquals(0xFF112233.toInt(), (background.current as ColorDrawable).color)
        background.state = intArrayOf(android.R.attr.state_pressed)
        // When pressed, alpha 0xFF becomes 0x7F (255 / 2 = 127) and the RGB part stays the same.
        assertEquals(0x7F112233, (background.current as ColorDrawable).color)
    }

    @Test
    fun applyButtonIconSetsNamedIconAtStart() {
        view.applyButtonIcon("android:star_on", Color.RED)
        val icon = view.compoundDrawablesRelative[0]
        // The expected width is 30 dp converted with the display density and truncated.
        assertEquals((30 * activity.resources.displayMetrics.density).toInt(), icon.intrinsicWidth)

        // An unknown name clears the start icon instead of keeping the previous one.
        view.applyButtonIcon("no_such_icon", Color.RED)
        assertNull(view.compoundDrawablesRelative[0])
    }

    @Test
    fun setMarkdownStylesRunsAndKeepsEscapes() {
        // Covers two, one and three stars; a run of four left as text; an escaped star that loses
        // its backslash; a backslash before a letter that is kept; and an unclosed star whose
        // italic ends at the line break.
        view.setMarkdown("a**b** *i* ***x*** ****y\\*\\a *n\nz", Widget(activity), activity)
        assertEquals("ab i x ****y*\\a n\nz", view.text.toString())
        // Indices count in the output text: b is 1, i is 3, x is 5, y is 11, n is 16, and z is 18
        // after the newline at 17.
        assertEquals(Typeface.BOLD, styleAt(1))
        assertEquals(Typeface.ITALIC, styleAt(3))
        assertEquals(Typeface.BOLD_ITALIC, styleAt(5))
        assertEquals(Typeface.NORMAL, styleAt(11))
        assertEquals(Typeface.ITALIC, styleAt(16))
        assertEquals(Typeface.NORMAL, styleAt(18))
    }

    @Test
    fun setHtmlOpensTappedLinkThroughWidget() {
        // The anchor becomes the word "link" at the very start of the text, where tap() touches.
        view.setHtml("<a href=\"https://example.com/page\">link</a> and more", Widget(activity))
        assertEquals("link and more", view.text.toString())
        val intent = tap()
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://example.com/page", intent.dataString)
        // URLSpan.onClick would add this extra; the widget's intent has none.
        assertFalse(intent.hasExtra(Browser.EXTRA_APPLICATION_ID))
    }

    @Test
    fun setTextOrHideHidesBlankText() {
        view.setTextOrHide("hello")
        assertEquals(View.VISIBLE, view.visibility)
        // Blank text hides the view and, as the last assert shows, leaves the old text in place.
        view.setTextOrHide(" ")
        assertEquals(View.GONE, view.visibility)
        assertEquals("hello", view.text.toString())
    }

    @Test
    fun textChangeListenersReceiveEdits() {
        val after = mutableListOf<String>()
        val changed = mutableListOf<String>()
        view.setOnAfterTextChanged { after.add(it.toString()) }
        view.setOnTextChanged { s, _, _, count -> changed.add("$s/$count") }
        // One assignment fires each listener once, and count is the inserted length, 2.
        view.text = "ab"
        assertEquals(listOf("ab"), after)
        assertEquals(listOf("ab/2"), changed)
    }

    @Test
    fun setOnAfterTextChangedDebounceFiresOnceAfterEdits() {
        val calls = AtomicInteger()
        val done = CountDownLatch(1)
        // The wait restarts on each edit, so three quick edits should give a single call.
        view.setOnAfterTextChangedDebounce({ calls.incrementAndGet(); done.countDown() }, 100)
        view.text = "a"
        view.text = "ab"
        view.text = "abc"
        // The latch waits up to two seconds for the first call; the extra 300 ms then lets any
        // second call arrive before the count is checked.
        assertTrue(done.await(2, TimeUnit.SECONDS))
        Thread.sleep(300)
        assertEquals(1, calls.get())
    }

    @Test
    fun createLinkableTextOpensTappedLink() {
        view.createLinkableText("https://example.com is the site", linkColor = blue)
        assertEquals(blue.toInt(), view.linkTextColors.defaultColor)
        assertEquals("https://example.com", tap().dataString)

        val plain = TextView(activity)
        // The first call keeps the second parameter's default; passing false here must leave no
        // URLSpan at all.
        plain.createLinkableText("https://example.com", false, blue)
        // Text that is not Spanned counts as zero spans.
        assertEquals(0, (plain.text as? Spanned)?.getSpans(0, 5, URLSpan::class.java)?.size ?: 0)
    }

    @Test
    fun setWidgetStyleAppliesEachProperty() {
        // The arguments in order are background, text colour, font style, max lines, size in sp,
        // and gravity.
        view.setWidgetStyle(WidgetStyle(AppColor(Color.BLACK), AppColor(Color.WHITE), Typeface.BOLD, 2, 20, Gravity.CENTER))
        assertEquals(Color.BLACK, (view.background as ColorDrawable).color)
        assertEquals(Color.WHITE, view.currentTextColor)
        assertEquals(2, view.maxLines)
        // textSize reports pixels, so 20 sp is multiplied by scaledDensity.
        assertEquals(20 * activity.resources.displayMetrics.scaledDensity, view.textSize)
        assertEquals(Gravity.CENTER, view.gravity)
    }
}

package nl.brileto.designtest.utilities

/**
 * The look of a widget; a property left null keeps the view's own.
 * @param font_appearance the Typeface style, such as Typeface.BOLD.
 * @param text_alignment the gravity of the text.
 * @param font_size the text size in sp.
 */
class WidgetStyle(
    var background_color: AppColor? = null,
    var text_color: AppColor? = null,
    var font_appearance: Int? = null,
    var max_lines: Int? = null,
    var font_size: Int? = null,
    var text_alignment: Int? = null
)

/*
 * Wraps a URL string as a Link; applyString is a factory that only calls the constructor and does
 * no checking.
 */
package nl.brileto.designtest.structure

/**
 * A link a widget can open.
 * @param url the address of the link.
 */
class Link(val url: String) {
    companion object {
        /**
         * Make a link of a URL string.
         * @param url the address of the link.
         */
        fun applyString(url: String): Link = Link(url)
    }
}

/*
 * Stateless singleton function that ignores its argument and always returns null.
 */
package cz.quavitia.kitchen.ui

internal object ToggleSectionDefaultItem : (Any?) -> Nothing? {
    override fun invoke(it: Any?) = null
}

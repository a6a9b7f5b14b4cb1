/*
 * Submit callback that force-clears focus first and only then runs the supplied submit handler.
 */
package cz.quavitia.kitchen

import androidx.compose.ui.focus.FocusManager

internal class ClearFocusSubmitAction(
    private val focusManager: FocusManager,
    private val onSubmit: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        focusManager.clearFocus(force = true)
        onSubmit()
    }
}

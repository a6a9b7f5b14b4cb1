/*
 * Each invocation returns a new MutableState<Boolean> that starts at false, so separate calls
 * share no state.
 */
package cz.quavitia.kitchen

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object ShowCloseRestaurantDialogState : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}

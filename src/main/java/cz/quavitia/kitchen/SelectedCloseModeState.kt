/*
 * Each invocation returns a new MutableState<String?> that starts as null, so separate calls share
 * no state.
 */
package cz.quavitia.kitchen

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object SelectedCloseModeState : () -> MutableState<String?> {
    override fun invoke(): MutableState<String?> = mutableStateOf<String?>(null)
}

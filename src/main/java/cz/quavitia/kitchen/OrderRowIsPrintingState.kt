/*
 * Supplies a new MutableState<Boolean> starting at false on every invocation.
 */
package cz.quavitia.kitchen

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object OrderRowIsPrintingState : () -> MutableState<Boolean> by {
mutableStateOf(false)
}

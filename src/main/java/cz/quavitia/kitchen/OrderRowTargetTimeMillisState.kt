/*
 * Supplies a new nullable Long MutableState, starting at null, on every invocation.
 */
package cz.quavitia.kitchen

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object OrderRowTargetTimeMillisState : () -> MutableState<Long?> by {
mutableStateOf<Long?>(null)
}

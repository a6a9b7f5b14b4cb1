/*
 * Renders the print button's label as a Text in a RowScope, choosing the busy or idle wording from
 * orderRowPrinting(isPrinting).
 */
package cz.quavitia.kitchen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class OrderRowPrintButtonLabel(
    private val isPrinting: MutableState<Boolean>,
) {
@Composable
fun RowScope.Content() {
    Text(if (orderRowPrinting(isPrinting)) "Tisk..." else "Tisknout")
}
}

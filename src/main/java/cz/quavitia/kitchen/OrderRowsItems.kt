/*
 * Renders orders that are already split into rows as a lazy list, with one list item per row and
 * each order drawn as an equal-width card. The class is a function value over LazyListScope, so it
 * can be passed wherever list content is expected. Cards read the ETA options from the current
 * orders state and send their actions to the view model. Any card can set the shared
 * printer-settings flag to true.
 */
package cz.quavitia.kitchen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cz.quavitia.kitchen.data.Order
import cz.quavitia.kitchen.ui.OrdersState
import cz.quavitia.kitchen.ui.OrdersViewModel
import kotlin.collections.IndexedValue

private class OrderRowsItems(
    private val rows: List<List<IndexedValue<Order>>>,
    private val columns: Int,
    private val indexedOrders: List<IndexedValue<Order>>,
    private val showPrinterSettings: MutableState<Boolean>,
    private val ordersState: State<OrdersState>,
    private val vm: OrdersViewModel,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyListScope: LazyListScope) {
        // The item count comes from rows, and each index picks that row directly.
        lazyListScope.items(rows.size) { index ->
            val row = rows[index]
            // The row height is set to IntrinsicSize.Min, so each box's fillMaxHeight stretches
            // every card to the tallest card in the row.
            Row(
                modifier = Modifier.fillMaxWidth().height(IntrinsicSize.Min),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top
            ) {
                row.forEach { (originalIdx, order) ->
                    Box(
                        modifier = Modifier.weight(1f).fillMaxHeight(),
                        contentAlignment = Alignment.TopStart
                    ) {
                        OrderRow(
                            order = order,
                            orderNumber = indexedOrders.size - originalIdx,
                            etaOptions = ordersState.value.etaOptions,
                            onEtaSelected = { eta -> vm.onEtaSelected(order, eta) },
                            onComplete = { vm.completeOrder(order) },
                            onPrinterSettings = { showPrinterSettings.value = true },
                            modifier = Modifier.fillMaxHeight().heightIn(min = 200.dp)
                        )
                    }
                }

                // Fill an incomplete last row with empty cells so every card keeps the same width
                if (row.size < columns) {
                    // For example, with 3 columns and one order, two spacers are added and the
                    // card takes one third of the width.
                    repeat(columns - row.size) {
                        Spacer(Modifier.weight(1f).fillMaxHeight())
                    }
                }
            }
        }
    }
}

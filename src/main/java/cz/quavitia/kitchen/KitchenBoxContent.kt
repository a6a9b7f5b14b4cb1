/*
 * Renders the kitchen order board inside a BoxWithConstraints and picks one of three views from
 * the current OrdersState: a centered spinner, an empty-queue message, or a scrolling grid of
 * order tickets. The available width decides how many ticket columns fit. Each ticket's callbacks
 * go straight to the view model, except printer settings, which only flips the showPrinterSettings
 * flag owned by the caller.
 */
package cz.quavitia.kitchen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import cz.quavitia.kitchen.ui.OrdersState
import cz.quavitia.kitchen.ui.OrdersViewModel

internal class KitchenBoxContent(
    private val state: State<OrdersState>,
    private val showPrinterSettings: MutableState<Boolean>,
    private val vm: OrdersViewModel,
) : @Composable (BoxWithConstraintsScope) -> Unit {
    @Composable
    override fun invoke(scope: BoxWithConstraintsScope) {
        // One column per 420dp of width, between one and two columns
        val columns = maxOf(1, (scope.maxWidth / 420.dp).toInt()).coerceAtMost(2)
        val density = LocalDensity.current
        // The navigation bar inset comes in pixels, so it is converted to dp before being added to
        // the 48dp bottom padding, which keeps the last row clear of the bar.
        val navigationBarsBottom = with(density) {
            WindowInsets.navigationBars.getBottom(this).toDp()
        }
        // The spinner appears only while loading with no orders yet; once orders exist, they stay
        // visible during later loads.
        if (kitchenScreenState(state).orders.isEmpty() && kitchenScreenState(state).loading) {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center,
            ) {
                CircularProgressIndicator()
            }
        } else if (kitchenScreenState(state).orders.isEmpty()) {
            // The message sits in a one-item LazyColumn whose item is at least as tall as the box,
            // so it is vertically centered yet still inside a scrolling list.
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(bottom = navigationBarsBottom + 48.dp),
            ) {
                item {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .heightIn(min = scope.maxHeight)
                            .padding(48.dp),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        Text("☕️", style = MaterialTheme.typography.displayLarge)

                        Text(
                            text = "Žádné nové objednávky",
                            style = MaterialTheme.typography.headlineSmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    }
                }
            }
        } else {
            // Indexes are taken before chunking, so each ticket keeps its position in the full
            // list for numbering and animation.
            val indexedOrders = kitchenScreenState(state).orders.withIndex().toList()
            // Rows hold up to columns tickets each: 5 orders in 2 columns give rows [0,1], [2,3]
            // and [4].
            val chunks = indexedOrders.chunked(columns)

            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(bottom = navigationBarsBottom + 48.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                items(chunks) { row ->
                    Row(
                        modifier = Modifier.width(IntrinsicSize.Max),
                        horizontalArrangement = Arrangement.spacedBy(16.dp),
                    ) {
                        row.forEach { (index, order) ->
                            KitchenOrderTicket(
                                modifier = Modifier
                                    .width(400.dp)
                                    .kitchenTicketAnimation(index),
                                order = order,
                                orderNumber = indexedOrders.size - index,
                                etaOptions = kitchenScreenState(state).etaOptions,
                                onEtaSelected = { eta -> vm.onEtaSelected(order, eta) },
                                onPrinterSettings = { showPrinterSettings.value = true },
                                onComplete = { vm.completeOrder(order) },
                                onDeletePending = { orderId -> vm.hideOrder(orderId) },
                                completing = kitchenScreenState(state).completeInFlightOrderIds.contains(order.id),
                                autoOpenPrintAndComplete = false,
                            )
                        }
                        // A short last row is padded with 400dp spacers so it keeps the same width
                        // and alignment as full rows; with 5 orders in 2 columns, the last row
                        // gets one spacer.
                        repeat(columns - row.size) {
                            Spacer(Modifier.width(400.dp))
                        }
                    }
                }
            }
        }
    }
}

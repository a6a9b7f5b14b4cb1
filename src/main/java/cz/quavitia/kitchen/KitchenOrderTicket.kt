package cz.quavitia.kitchen

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp
import cz.quavitia.kitchen.data.Order

/**
 * Frames one OrderRow on the board, shows that the order is being completed and lets it be hidden.
 */
@Composable
fun KitchenOrderTicket(
    order: Order,
    orderNumber: Int,
    etaOptions: List<Int>,
    onEtaSelected: (Int) -> Unit,
    onComplete: () -> Unit,
    onPrinterSettings: () -> Unit,
    onDeletePending: (Long) -> Unit,
    completing: Boolean,
    autoOpenPrintAndComplete: Boolean,
    modifier: Modifier = Modifier,
) {
    Card(modifier = modifier) {
        OrderRow(
            order = order,
            orderNumber = orderNumber,
            etaOptions = etaOptions,
            onEtaSelected = onEtaSelected,
            onComplete = onComplete,
            onPrinterSettings = onPrinterSettings,
        )
        Row(
            modifier = Modifier.padding(start = 18.dp, end = 12.dp, bottom = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            if (completing) {
                CircularProgressIndicator(modifier = Modifier.size(16.dp), strokeWidth = 2.dp)
                Text("Dokončuji…")
            }
            TextButton(onClick = { onDeletePending(order.id) }) { Text("Skrýt") }
        }
    }
}

/** Tickets fade and slide in one after another, in their order on the board. */
internal fun Modifier.kitchenTicketAnimation(index: Int): Modifier = composed {
    val progress = remember { Animatable(0f) }
    LaunchedEffect(Unit) {
        progress.animateTo(1f, tween(durationMillis = 300, delayMillis = 40 * index.coerceAtMost(10)))
    }
    graphicsLayer {
        alpha = progress.value
        translationY = (1f - progress.value) * 24.dp.toPx()
    }
}

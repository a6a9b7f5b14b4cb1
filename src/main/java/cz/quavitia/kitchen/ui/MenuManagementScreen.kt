/*
 * Lays out the menu management screen. At the top is a header with the restaurant name and buttons
 * back to the orders and to log out, then any error text. Below that comes either a centred
 * spinner or a lazy list of product and addition sections. The screen reads MenuViewModel's state
 * as Compose state, so every new MenuState recomposes it. ProductAndAdditionSections receives the
 * same view model and state to build the list.
 */
package cz.quavitia.kitchen.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The restaurant's menu, products and additions by category, where items are put to sleep or woken.
 */
@Composable
fun MenuManagementScreen(
    vm: MenuViewModel,
    restaurantName: String?,
    onBackToOrders: () -> Unit,
    onLogout: () -> Unit,
) {
    // collectAsState subscribes to the StateFlow, and reading state.value below makes the screen
    // recompose on each update.
    val state = vm.state.collectAsState()
    Column(modifier = Modifier.fillMaxSize().padding(16.dp)) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // weight(1f) gives the title column the space the two buttons leave, which pushes the
            // buttons to the end of the row.
            Column(modifier = Modifier.weight(1f)) {
                // A null restaurant name shows as an empty line rather than removing it.
                Text(restaurantName.orEmpty(), style = MaterialTheme.typography.headlineSmall)
                Text("Správa menu", style = MaterialTheme.typography.titleSmall)
            }
            OutlinedButton(onClick = onBackToOrders) { Text("Objednávky") }
            OutlinedButton(onClick = onLogout) { Text("Odhlásit") }
        }
        // The error stays until the view model clears it, which it does when the next load or
        // toggle starts.
        state.value.error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        // The spinner replaces the list only while loading with nothing loaded yet. For example,
        // loading = true with 3 product categories already present still shows the list.
        if (state.value.loading && state.value.productCategories.isEmpty() && state.value.additionCategories.isEmpty()) {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator()
            }
        } else {
            // The list is built from the view model and the state holder itself, so the sections
            // read the same current values as the header.
            LazyColumn(modifier = Modifier.fillMaxSize(), content = ProductAndAdditionSections(vm, state))
        }
    }
}

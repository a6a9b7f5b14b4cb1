/*
 * Handles a print click for one order row. It loads the saved printer config, and opens printer
 * settings when there is none. Otherwise it prints on the IO dispatcher inside the given scope,
 * sets isPrinting around that call and shows a toast on failure.
 */
package cz.quavitia.kitchen

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import cz.quavitia.kitchen.data.Order
import cz.quavitia.kitchen.printer.PosPrinterFactory
import cz.quavitia.kitchen.printer.PrinterPrefs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class OrderRowPrintAction( // Chrani proti dvojimu kliku, ktery by mohl poslat objednavku do tiskarny dvakrat.
    private val context: Context,
    val onOpenPrinterSettings: () -> Unit,
    val coroutineScope: CoroutineScope,
    val isPrinting: MutableState<Boolean>,
    val order: Order,
) : () -> Unit {
override fun invoke() {
    // When orderRowPrinting(isPrinting) is true, this returns before loading the config or
    // launching anything.
    if (orderRowPrinting(isPrinting)) return
    val printerConfig = PrinterPrefs(context).load()
    if (printerConfig == null) {
        Toast.makeText(context, "Není nastavena tiskárna. Otevřu nastavení.", Toast.LENGTH_LONG).show()
        onOpenPrinterSettings()
        return
    }
    coroutineScope.launch {
        setOrderRowPrinting(isPrinting, true)
        // Tisk bezi mimo hlavni vlakno.
        val result = runCatching {
            withContext(Dispatchers.IO) {
                PosPrinterFactory.printOrder(context, printerConfig, order)
            }
        }
        // The reset comes after runCatching, so it runs both after success and after a thrown
        // failure, and before any error toast.
        setOrderRowPrinting(isPrinting, false)
        // A failure shows its localized message, or a generic Czech text when that message is
        // null.
        result.exceptionOrNull()?.let { error ->
            Toast.makeText(
                context,
                error.localizedMessage ?: "Tisk se nezdařil.",
                Toast.LENGTH_LONG
            ).show()
        }
    }
}
}

/*
 * A process-wide signal asking collectors to reload orders, carrying no data beyond the event
 * itself.
 */
package cz.quavitia.kitchen.alerts

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

object OrdersRefreshEvents {

    /**
     * With one buffer slot and DROP_OLDEST, tryEmit never fails or suspends, and a burst of
     * requests leaves one pending event; without replay, collectors that subscribe later miss
     * earlier events.
     */
    private val _events = MutableSharedFlow<Unit>(
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    val events: SharedFlow<Unit> = _events.asSharedFlow()

    fun requestRefresh() {
        _events.tryEmit(Unit)
    }
}

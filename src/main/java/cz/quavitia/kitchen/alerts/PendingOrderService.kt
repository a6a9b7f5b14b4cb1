package cz.quavitia.kitchen.alerts

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import cz.quavitia.kitchen.auth.AuthSession
import cz.quavitia.kitchen.data.KitchenSettings
import cz.quavitia.kitchen.data.Order
import cz.quavitia.kitchen.data.toOrder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Watches the open orders while someone is logged in: shows PendingOrderAlert's notification with
 * the count of orders still waiting for a time, plays the sound when new ones arrive, cancels it
 * when none wait, and asks the board to refresh when the orders change.
 */
class PendingOrderService : Service() {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private var pollJob: Job? = null
    private lateinit var alert: PendingOrderAlert

    override fun onCreate() {
        super.onCreate()
        alert = PendingOrderAlert(this)
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val token = intent?.getStringExtra(EXTRA_TOKEN)
        if (token == null) {
            stopSelf()
            return START_NOT_STICKY
        }
        val api = KitchenSettings.api { token }
        pollJob?.cancel()
        pollJob = scope.launch {
            var lastOrders: List<Order>? = null
            var lastPendingIds = emptySet<Long>()
            // The first poll runs at once.
            while (isActive) {
                try {
                    val orders = api.listOrders().orders.map { it.toOrder() }
                    if (lastOrders != null && orders != lastOrders) {
                        OrdersRefreshEvents.requestRefresh()
                    }
                    lastOrders = orders
                    val pendingIds = orders.filter(::isWaitingForTime).map { it.id }.toSet()
                    if (pendingIds.isEmpty()) {
                        alert.cancel()
                    } else {
                        alert.notifyPendingOrders(pendingIds.size, playSound = !lastPendingIds.containsAll(pendingIds))
                    }
                    lastPendingIds = pendingIds
                } catch (e: Exception) {
                    if (!isActive) throw e
                }
                delay(POLL_INTERVAL_MS)
            }
        }
        return START_REDELIVER_INTENT
    }

    override fun onDestroy() {
        scope.cancel()
        alert.cancel()
        super.onDestroy()
    }

    companion object {
        private const val EXTRA_TOKEN = "token"
        private const val POLL_INTERVAL_MS = 15_000L

        fun start(context: Context, session: AuthSession) {
            context.startService(Intent(context, PendingOrderService::class.java).putExtra(EXTRA_TOKEN, session.token))
        }

        fun stop(context: Context) {
            context.stopService(Intent(context, PendingOrderService::class.java))
        }
    }
}

/** An order waits for a time while it has no ETA and is neither done, cancelled nor terminal. */
internal fun isWaitingForTime(order: Order): Boolean =
    order.etaMinutes == null && !order.isDone && !order.isCanceled && !order.isTerminal

/*
 * At process start, starts the pending-order service, but only when a saved session exists.
 */
package cz.quavitia.kitchen

import android.app.Application
import androidx.core.app.NotificationManagerCompat
import cz.quavitia.kitchen.alerts.PendingOrderService
import cz.quavitia.kitchen.auth.AuthPrefs

class KitchenApp : Application() {

    override fun onCreate() {
        super.onCreate()
        val session = AuthPrefs(this).loadSession()
        // A missing session or disabled notifications skips the start entirely; nothing is retried
        // here.
        if (session != null && NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            PendingOrderService.start(this, session)
        }
    }
}

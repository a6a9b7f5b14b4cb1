/*
 * Runs the pending-order alert end to end under Robolectric, with shadows standing in for the
 * notification manager, the service-start record and the media player. One test starts
 * PendingOrderService by hand from the recorded intent. It then watches the notification follow
 * the stub server's orders and checks that logout stops the service. Another test disables
 * notifications and expects a permission request and no service start. The last test holds sound
 * loading on a background thread to test a cancel that races playback.
 */
package cz.quavitia.kitchen

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.media.MediaPlayer
import android.os.Looper
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import cz.quavitia.kitchen.alerts.PendingOrderAlert
import cz.quavitia.kitchen.alerts.PendingOrderService
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import stubs.KitchenServerStub

@RunWith(RobolectricTestRunner::class)
class PendingOrderAlertTest : JobTest() {
    /**
     * These are getters, not stored values, so each access looks up the current application and
     * its notification manager again.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val notifications get() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    @Test
    fun serviceNotifiesWhileOrdersWaitForATimeAndStopsOnLogout() {
        launchLoggedIn()
        // Robolectric records the service that MainActivity started; the host runs it from that intent.
        val started = shadowOf(app).nextStartedService
        assertEquals(PendingOrderService::class.java.name, started.component!!.className)
        // buildService only constructs the service. create().startCommand(0, 1) runs onCreate and
        // onStartCommand with flags 0 and start id 1.
        val service = Robolectric.buildService(PendingOrderService::class.java, started).create().startCommand(0, 1)

        waitFor { notifications.allNotifications.isNotEmpty() }
        // The count 2 matches orders 101 and 102: once both get an ETA below, the notification is
        // expected to go away.
        assertEquals("2 objednávky čekají na čas.", shadowOf(notifications.allNotifications[0]).contentText)

        KitchenServerStub.order(101)["etaMinutes"] = 15L
        KitchenServerStub.order(102)["etaMinutes"] = 30L
        // This edits the stub's state directly, then moves the main-looper clock forward 16
        // seconds. Main-looper work due in that span runs without real waiting, and the cleared
        // notification shows that the service read the orders again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16))
        waitFor { notifications.allNotifications.isEmpty() }
        // The changed orders made the board reload.
        waitForText("Čas: 15 min")

        compose.onNodeWithText("Odhlásit").performClick()
        waitForText("Přihlásit")
        // nextStoppedService pops the stop that logout recorded.
        assertEquals(PendingOrderService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        // The recorded stop only logs the intent, so onDestroy of the instance built above is run
        // here by hand.
        service.destroy()
    }

    @Test
    fun withNotificationsOffThePermissionIsAskedAndTheServiceStaysStopped() {
        // With this set, the notification manager reports notifications as disabled.
        notifications.setNotificationsEnabled(false)
        launchLoggedIn().onActivity { activity ->
            assertTrue(Manifest.permission.POST_NOTIFICATIONS in shadowOf(activity).lastRequestedPermission.requestedPermissions)
        }
        compose.onNodeWithText("Upozornění jsou vypnutá").assertExists()
        // A null here means no service start was recorded at all.
        assertNull(shadowOf(app).nextStartedService)
    }

    @Test
    fun cancelWhileTheSoundIsPreparedPlaysNoFallbackRingtone() {
        // loading trips once media info is requested on a thread without a Looper. release keeps
        // that thread blocked, so cancel() lands while the sound is still being prepared.
        val loading = CountDownLatch(1)
        val release = CountDownLatch(1)
        val players = CopyOnWriteArrayList<MediaPlayer>()
        // Every MediaPlayer Robolectric creates is collected. The list is copy-on-write because
        // players may be created on the loading thread.
        ShadowMediaPlayer.setCreateListener { player, _ -> players += player }
        // The alert sound loads off the main thread; it is held there until the alert is cancelled.
        ShadowMediaPlayer.setMediaInfoProvider {
            // Only a thread without a Looper blocks, so a player prepared on the main thread
            // cannot deadlock the test.
            if (Looper.myLooper() == null) {
                loading.countDown()
                release.await()
            }
            ShadowMediaPlayer.MediaInfo(1000, 0)
        }
        val alert = PendingOrderAlert(app)
        alert.notifyPendingOrders(1, playSound = true)
        assertTrue(loading.await(10, TimeUnit.SECONDS))
        alert.cancel()
        // Main-looper work posted by cancel runs here, before release lets the loader finish.
        shadowOf(Looper.getMainLooper()).idle()
        release.countDown()
        // Only the alert sound's own player was made; the fallback ringtone would open a second.
        assertEquals(1, players.size)
    }
}

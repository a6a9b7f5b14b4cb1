/*
 * Shows a persistent, high-priority notification with the number of pending orders and can play an
 * alarm sound with it. Sound work runs on a main-thread scope. There, a bundled raw resource is
 * prepared once on IO through a shared Deferred and then reused, and the default notification
 * ringtone plays instead if that load fails. The notification is built and posted on a separate IO
 * scope, and posting is skipped when notifications are disabled. cancel() clears both scopes'
 * children, releases the player, stops the ringtone and removes the notification. The instance
 * stays usable afterwards, because only children are cancelled.
 */
package cz.quavitia.kitchen.alerts

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.media.Ringtone
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import cz.quavitia.kitchen.MainActivity
import cz.quavitia.kitchen.R
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

/**
 * Manages the audible/visual alert that shows when orders are pending.
 */
class PendingOrderAlert(context: Context) {

    private val appContext = context.applicationContext
    private val notificationManager = NotificationManagerCompat.from(appContext)
    private val alertUri = Uri.parse("android.resource://${appContext.packageName}/${R.raw.alert_sound}")
    private val ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
    /**
     * Sound coroutines run here, so mediaPlayer, preparingPlayer and ringtone are read and written
     * on the main thread; immediate runs the coroutine without a re-dispatch when already on main.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private val notificationScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Set by ensureChannel once the channel exists; notifyPendingOrders retries only while it is
     * still false.
     */
    private var channelEnsured = false

    private var mediaPlayer: MediaPlayer? = null
    /**
     * The load in progress, shared by concurrent playAlertSound calls and cleared when that load
     * settles.
     */
    private var preparingPlayer: Deferred<MediaPlayer?>? = null
    private var ringtone: Ringtone? = null

    init {
        ensureChannel()
    }

    /** Displays (or updates) the persistent warning for pending orders. */
    fun notifyPendingOrders(pendingCount: Int, playSound: Boolean = true) {
        if (!channelEnsured) {
            ensureChannel()
        }

        if (playSound) {
            scope.launch { playAlertSound() }
        }

        notificationScope.launch {
            val contentIntent = Intent(appContext, MainActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            }
            // Request code 0 with FLAG_UPDATE_CURRENT keeps a single PendingIntent that each call
            // refreshes.
            val contentPendingIntent = PendingIntent.getActivity(
                appContext,
                0,
                contentIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

            val notification = NotificationCompat.Builder(appContext, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("Čekající objednávky")
                .setContentText(messageForPending(pendingCount))
                .setContentIntent(contentPendingIntent)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setOngoing(true)
                .setAutoCancel(false)

            if (!notificationManager.areNotificationsEnabled()) {
                Log.w(TAG, "Notifications disabled, skipping alert")
                return@launch
            }

            try {
                // The same NOTIFICATION_ID is used every time, so notify(3) then notify(5) leaves
                // one notification showing 5.
                notificationManager.notify(NOTIFICATION_ID, notification.build())
            } catch (security: SecurityException) {
                Log.w(TAG, "Missing POST_NOTIFICATIONS permission, cannot show alert", security)
            }
        }
    }

    /** Cancels the persistent warning and stops any currently playing sound. */
    fun cancel() {
        // Only children are cancelled, not the SupervisorJobs, so later calls can still launch. A
        // queued notify that has not yet run is dropped, so it cannot re-post after the cancel
        // below.
        scope.coroutineContext.cancelChildren()
        notificationScope.coroutineContext.cancelChildren()
        preparingPlayer?.cancel()
        preparingPlayer = null

        mediaPlayer?.let { player ->
            if (player.isPlaying) {
                player.stop()
            }
            player.reset()
            player.release()
        }
        mediaPlayer = null

        ringtone?.stop()

        // Launched after cancelChildren above, so this removal is not cancelled along with the
        // pending posts.
        notificationScope.launch {
            notificationManager.cancel(NOTIFICATION_ID)
        }
    }

    private suspend fun playAlertSound() {
        val player = ensureMediaPlayer()
        if (player != null) {
            // When the sound is already playing, rewinding restarts it from the beginning without
            // calling start again.
            if (player.isPlaying) {
                player.seekTo(0)
            } else {
                player.seekTo(0)
                player.start()
            }
        } else {
            playFallbackRingtone()
        }
    }

    private suspend fun ensureMediaPlayer(): MediaPlayer? {
        mediaPlayer?.let { return it }
        preparingPlayer?.let { existing ->
            return runCatching { existing.await() }.getOrNull().also { currentCoroutineContext().ensureActive() }
        }

        val loading = scope.async(Dispatchers.IO) {
            val player = MediaPlayer()
            try {
                player.setAudioAttributes(
                    AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_ALARM)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build(),
                )
                player.setDataSource(appContext, alertUri)
                player.isLooping = false
                // prepare blocks, which is why this block runs on Dispatchers.IO.
                player.prepare()
                player
            } catch (cancel: CancellationException) {
                // The half-built player is released, and the exception is rethrown so that
                // cancellation propagates to await.
                player.release()
                throw cancel
            } catch (_: Throwable) {
                player.release()
                null
            }
        }

        preparingPlayer = loading

        // Concurrent callers wait on the same Deferred instead of creating a second player; a
        // failed or cancelled load yields null so the caller falls back to the ringtone, unless the
        // caller itself was cancelled by cancel(), which then plays nothing.
        return try {
            val readyPlayer = loading.await()
            if (readyPlayer != null) {
                // Rewinds the player after each playback so the next start begins at zero.
                readyPlayer.setOnCompletionListener { it.seekTo(0) }
                mediaPlayer = readyPlayer
            }
            readyPlayer
        } catch (_: CancellationException) {
            currentCoroutineContext().ensureActive()
            null
        } finally {
            // Only clears the field if no newer load has replaced it in the meantime.
            if (preparingPlayer === loading) {
                preparingPlayer = null
            }
        }
    }

    private fun playFallbackRingtone() {
        // The ringtone is looked up once and cached; if getRingtone returns null, nothing plays.
        val ring = ringtone ?: RingtoneManager.getRingtone(appContext, ringtoneUri).also { ringtone = it }
        if (ring == null) return
        if (ring.isPlaying) {
            ring.stop()
        }
        ring.play()
    }

    private fun ensureChannel() {
        if (channelEnsured) return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Removes the channel stored under the older id; runCatching swallows any failure.
            manager.runCatching { deleteNotificationChannel(OLD_CHANNEL_ID) }
            val channel = NotificationChannel(
                CHANNEL_ID,
                "Kitchen alerts",
                NotificationManager.IMPORTANCE_HIGH,
            ).apply {
                description = "Připomenutí nevyřízených objednávek"
                enableVibration(true)
                // The channel has no sound of its own, so the only audio is the one playAlertSound
                // plays.
                setSound(null, null)
            }
            manager.createNotificationChannel(channel)
        }
        channelEnsured = true
    }

    private fun messageForPending(pendingCount: Int): String {
        // Czech plural forms: 1 takes the singular and 2..4 take one form. Every other value,
        // including 0, 5 and negatives, takes the third form, so 3 gives "3 objednávky čekají na
        // čas." and 5 gives "5 objednávek čeká na čas."
        return when {
            pendingCount == 1 -> "1 objednávka čeká na čas."
            pendingCount in 2..4 -> "$pendingCount objednávky čekají na čas."
            else -> "$pendingCount objednávek čeká na čas."
        }
    }

    companion object {
        private const val TAG = "PendingOrderAlert"
        private const val CHANNEL_ID = "pending_order_channel_v2"
        private const val OLD_CHANNEL_ID = "pending_order_channel"
        /**
         * Fixed id shared by notify and cancel, so cancel removes exactly the notification posted
         * here.
         */
        private const val NOTIFICATION_ID = 4213
    }
}

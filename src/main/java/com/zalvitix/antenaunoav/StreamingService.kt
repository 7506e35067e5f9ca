/*
 * Plays one radio stream from a foreground service. onCreate registers the notification channel
 * and builds the shared MediaPlayer with its source. Clients bind, get the service through the
 * binder, and call playMediaPlayer, which prepares asynchronously. onPrepared or onError then
 * reports true or false to the stored PreparedListener and clears isLoading. onDestroy stops,
 * resets and releases the player.
 */
package com.zalvitix.antenaunoav

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.os.Binder
import android.os.IBinder
import androidx.core.app.NotificationCompat

class StreamingService : Service(), MediaPlayer.OnPreparedListener,
    MediaPlayer.OnErrorListener {

    private var preparedListener: PreparedListener? = null

    private var notificationId = 1234
    private var channelId = "antenaunochannelId"

    /**
     * Set to true by playMediaPlayer; nothing in this class sets it back to false.
     */
    var isPlayCalled = false

    private val urlRadio = "https://dattavolt.com/8202/stream"
    /**
     * Becomes false after a successful prepare that has a listener, or after any error.
     */
    var isLoading = true // Set initial loading state

    inner class MyServiceBinder : Binder() {
        fun getService() : StreamingService {
            return this@StreamingService
        }
    }

    companion object {
        /**
         * Lives in the companion, so every instance shares it and each onCreate replaces it;
         * reading it before the first onCreate throws.
         */
        lateinit var mediaPlayer: MediaPlayer
    }

    override fun onCreate() {
        super.onCreate()
        createNotificationChannel()
        mediaPlayer = MediaPlayer()
        mediaPlayer.setDataSource(urlRadio)
        mediaPlayer.setOnPreparedListener(this)
        mediaPlayer.setOnErrorListener(this)
    }

    override fun onBind(intent: Intent?): IBinder {
        return MyServiceBinder()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val notification = createNotification()
        // Relies on the channel that onCreate registered, so the notification is built against an
        // existing channelId.
        startForeground(notificationId, notification)
        return super.onStartCommand(intent, flags, startId)
    }

    override fun stopService(name: Intent?): Boolean {
        stopSelf()
        return super.stopService(name)
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        stopSelf()
    }

    override fun onDestroy() {
        super.onDestroy()
        pauseMediaPlayer()
        mediaPlayer.release()
        stopSelf()
    }

    private fun createNotificationChannel() {
        // Registering the same id again on a later onCreate does not add a second channel.
        val channel = NotificationChannel(channelId, "Antena Uno", NotificationManager.IMPORTANCE_DEFAULT).apply {
            description = "Antena Uno FM channel"
        }

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(channel)
    }

    private fun createNotification(): Notification {
        return NotificationCompat.Builder(this, channelId)
            .setContentTitle("Antena UNO FM")
            .setContentText("reproduciendo")
            .setSmallIcon(R.drawable.play_button)
            .build()
    }

    fun playMediaPlayer(listener: PreparedListener) {
        // Returns at once; playback only starts later in onPrepared.
        mediaPlayer.prepareAsync()
        isPlayCalled = true
        preparedListener = listener

    }

    private fun pauseMediaPlayer() {
        // Stop followed by reset returns the player to its idle state before release.
        mediaPlayer.stop()
        mediaPlayer.reset()
    }

    override fun onPrepared(mp: MediaPlayer?) {
        // Loop the stream and start playback once it is prepared
        mp?.isLooping = true
        mp?.start()

        // Without a listener, playback still starts but isLoading stays true.
        preparedListener?.let {
            isLoading = false // Mark as loaded, but before notification
            it.onPrepared(true)
        }
    }


    override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
        mp?.reset()
        isLoading = false // Reset loading state on error
        preparedListener?.let {
            it.onPrepared(false)
        }
        // Returning false makes MediaPlayer fall through to its completion listener, and none is
        // set here.
        return false
    }

    /**
     * Lets a newly bound client receive the next result without starting another prepare.
     */
    fun setListener(preparedListener: PreparedListener) {
        this.preparedListener = preparedListener
    }
}

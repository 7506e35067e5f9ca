/*
 * Each test launches MainActivity, creates the service by hand and registers its binder, so that
 * the activity's bind connects to it. The test then drives start commands, destroy and task
 * removal itself, because Robolectric only records startService and stopService. The player lives
 * on StreamingService's companion, so every activity sees the same one. Its stream becomes ready
 * 500 ms of looper time after preparation starts.
 */
package com.zalvitix.antenaunoav

import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowActivityManager
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource

/**
 * Plays and stops the radio through MainActivity and the real StreamingService; Robolectric plays
 * the phone: the stream's media info, the bound service's binder and the list of running services.
 */
@RunWith(RobolectricTestRunner::class)
class StreamingServiceTest {
    private val application = RuntimeEnvironment.getApplication()
    private val component = ComponentName(application, StreamingService::class.java)
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var activity: MainActivity
    private lateinit var service: ServiceController<StreamingService>

    @Before
    fun startActivityAndServeTheStream() {
        // Registers the stream URL with Robolectric's player: 60000 ms long and ready
        // PREPARATION_MILLIS after preparation starts.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://dattavolt.com/8202/stream"),
            ShadowMediaPlayer.MediaInfo(60000, PREPARATION_MILLIS))
        controller = launchMainActivity()
        activity = controller.get()
        // Only created here; onStartCommand runs only when a test calls startCommand.
        service = Robolectric.buildService(StreamingService::class.java).create()
        // onBind is called once for its binder, and any bindService for this component is then
        // answered with it.
        shadowOf(application).setComponentNameAndServiceForBindService(component, service.get().onBind(null))
    }

    private fun button() = activity.findViewById<Button>(R.id.button_play_pause_radio)!!
    private fun progress() = activity.findViewById<ProgressBar>(R.id.progress_bar_radio)!!
    private fun player() = shadowOf(StreamingService.mediaPlayer)

    /**
     * Makes ActivityManager list this service as running, which the stop test sets up before its
     * second click.
     */
    private fun reportServiceRunning() {
        val running = ActivityManager.RunningServiceInfo()
        running.service = component
        val activityManager = application.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        Shadow.extract<ShadowActivityManager>(activityManager).setServices(listOf(running))
    }

    @Test
    fun playStartsTheForegroundServiceAndPlaysOnceThePlayerIsPrepared() {
        button().performClick()

        // The first click only asks to start the service. The progress bar shows and the button
        // stays disabled until the player is prepared.
        assertEquals(component, shadowOf(activity).nextStartedService.component)
        assertEquals(View.VISIBLE, progress().visibility)
        assertFalse(button().isEnabled)
        assertEquals(R.drawable.pause_button, shadowOf(button().background).createdFromResId)
        // Robolectric records startService without running it, so the command is delivered here to
        // obtain the foreground notification.
        service.startCommand(0, 1)
        val notification = shadowOf(service.get()).lastForegroundNotification
        assertEquals("antenaunochannelId", notification.channelId)
        assertEquals("Antena UNO FM", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("reproduciendo", notification.extras.getString(Notification.EXTRA_TEXT))
        val notifications = application.getSystemService(NotificationManager::class.java)!!
        assertEquals("Antena Uno", notifications.getNotificationChannel("antenaunochannelId").name)

        // Advancing 500 ms completes the preparation; playback then starts looping and the button
        // is enabled again.
        idleFor(PREPARATION_MILLIS.toLong())

        assertTrue(StreamingService.mediaPlayer.isPlaying && StreamingService.mediaPlayer.isLooping)
        assertEquals(View.INVISIBLE, progress().visibility)
        assertTrue(button().isEnabled)
    }

    @Test
    fun aFailingStreamResetsThePlayerAndShowsTheError() {
        button().performClick()
        idleFor(0)

        // The extra MEDIA_ERROR_IO is what the toast's media_error_io text is checked against.
        player().invokeErrorListener(android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN, android.media.MediaPlayer.MEDIA_ERROR_IO)

        assertEquals(View.INVISIBLE, progress().visibility)
        assertEquals(activity.getString(R.string.media_error_io), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun stopUnbindsAndStopsTheServiceWhichStopsAndReleasesThePlayer() {
        button().performClick()
        idleFor(PREPARATION_MILLIS.toLong())
        reportServiceRunning()

        button().performClick()

        assertEquals(1, shadowOf(application).unboundServiceConnections.size)
        assertEquals(component, shadowOf(activity).nextStoppedService.component)
        assertEquals(View.INVISIBLE, progress().visibility)
        assertEquals(R.drawable.play_button, shadowOf(button().background).createdFromResId)
        // Robolectric records stopService without destroying, so onDestroy is run by hand. END is
        // the player's state after release.
        service.destroy()
        assertFalse(StreamingService.mediaPlayer.isPlaying)
        assertEquals(ShadowMediaPlayer.State.END, player().state)
    }

    @Test
    fun destroyingTheActivityUnbindsAndClosingTheTaskStopsTheService() {
        button().performClick()

        // Destroying the activity only unbinds; removing the task then makes the service stop
        // itself.
        controller.destroy()
        assertEquals(1, shadowOf(application).unboundServiceConnections.size)
        service.get().onTaskRemoved(null)
        assertTrue(shadowOf(service.get()).isStoppedBySelf)
    }

    @Test
    fun aReconnectAfterPlayHandsTheNewListenerOnWithoutPreparingAgain() {
        button().performClick()
        idleFor(0)
        // A second activity is launched while the first play is still preparing.
        val other = launchMainActivity().get()
        // As on the phone, preparing a player that is already preparing throws.
        player().invalidStateBehavior = ShadowMediaPlayer.InvalidStateBehavior.ASSERT

        // Connecting gives the new activity the service and, with preparation under way, shows its
        // progress bar. A second prepare would fail under the ASSERT behaviour set above.
        MainActivityServiceConnection(other).onServiceConnected(component, service.get().onBind(null))

        assertSame(service.get(), other.myService)
        assertEquals(View.VISIBLE, other.findViewById<ProgressBar>(R.id.progress_bar_radio)!!.visibility)
        idleFor(PREPARATION_MILLIS.toLong())
        assertEquals(ShadowMediaPlayer.State.STARTED, player().state)
        assertEquals(View.INVISIBLE, other.findViewById<ProgressBar>(R.id.progress_bar_radio)!!.visibility)
        // The first activity's bar stays visible, so only the latest listener hears the prepared
        // event.
        assertEquals(View.VISIBLE, progress().visibility)
    }

    companion object {
        private const val PREPARATION_MILLIS = 500
    }
}

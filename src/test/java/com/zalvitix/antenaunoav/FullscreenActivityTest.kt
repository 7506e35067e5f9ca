/*
 * Robolectric tests of FullscreenActivity; each test gets a fresh activity from the field
 * initialisers, already created, started and resumed. They check the player's stream, seek buttons
 * and auto start, the timed hiding and tap-to-show of the action and system bars, and Up
 * navigation back to MainActivity.
 */
package com.zalvitix.antenaunoav

import android.view.MotionEvent
import android.view.View
import android.widget.VideoView
import bg.devlabs.fullscreenvideoview.FullscreenVideoView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVideoView

@RunWith(RobolectricTestRunner::class)
class FullscreenActivityTest {
    private val controller = Robolectric.buildActivity(FullscreenActivity::class.java).setup()
    private val activity = controller.get()
    private val content = activity.findViewById<View>(R.id.fullscreen_content)!!


    /**
     * Infix and binds tighter than !=, so the second half tests the masked FULLSCREEN bit.
     */
    private fun barsHidden() = !activity.supportActionBar!!.isShowing &&
        content.systemUiVisibility and View.SYSTEM_UI_FLAG_FULLSCREEN != 0

    @Test
    fun showsTheLiveVideoWithSeekButtonsAndAutoStart() {
        // Returning to the screen must not add controls twice: afterwards the player still holds
        // three children, the VideoView at index 0 and two buttons.
        controller.pause().stop().restart().start().resume()
        val player = activity.findViewById<FullscreenVideoView>(R.id.fullscreenvideoview)!!
        val video = shadowOf(player.getChildAt(0) as VideoView)

        assertEquals("https://stream.example:3578/live/station.m3u8", video.videoURIString)
        assertEquals(3, player.childCount)
        // Robolectric does not prepare media on its own, so the test calls the prepared listener
        // directly.
        video.onPreparedListener.onPrepared(null)
        assertEquals(ShadowVideoView.START, video.currentVideoState)
    }

    @Test
    fun barsHideAfterOpeningShowOnATapAndHideAgainAfterTheTouch() {
        assertTrue(activity.supportActionBar!!.isShowing)
        idleFor(100)
        assertFalse(activity.supportActionBar!!.isShowing)
        idleFor(300)
        assertTrue(barsHidden())

        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            content.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0f, 0f, 0))
        }
        // Timeline traced: the tap's work runs at idleFor(0) and the bars are back 300 ms later.
        // They hide again 2700 plus 300 ms after that.
        idleFor(0)
        idleFor(300)
        assertTrue(activity.supportActionBar!!.isShowing && !barsHidden())
        idleFor(2700)
        idleFor(300)
        assertTrue(barsHidden())
    }

    @Test
    fun upReturnsToMainActivity() {
        // The phone's navigateUpTo, which Robolectric does not record, takes the parent intent.
        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home))
        assertEquals(MainActivity::class.java.name, activity.supportParentActivityIntent!!.component!!.className)
    }
}

/*
 * Robolectric tests of MainActivity, plus two top-level helpers that the package's other tests
 * share: launchMainActivity starts the activity from the manifest's launch intent, and idleFor
 * advances the main looper's clock. The tests cover the start screen, tab switches that hide and
 * show two long-lived fragments, rotation without recreation, restore from saved state, and the
 * video button's service start and fullscreen launch.
 */
package com.zalvitix.antenaunoav

import android.Manifest
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.os.Looper
import android.widget.Button
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog
import java.time.Duration

/** Starts the activity that the manifest names as the launcher, as the phone does. */
fun launchMainActivity(): ActivityController<MainActivity> {
    val application = RuntimeEnvironment.getApplication()
    val launch = application.packageManager.getLaunchIntentForPackage(application.packageName)!!
    // Fails the caller's test before anything is built if the manifest's launcher names another
    // activity.
    assertEquals(MainActivity::class.java.name, launch.component!!.className)
    // setup() runs create, start, postCreate, resume and visible, so the returned activity is
    // already on screen.
    return Robolectric.buildActivity(MainActivity::class.java, launch).setup()
}

/** Moves the phone's clock on, then runs what the main looper has due. */
fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    // single throws unless exactly one VideoFragment is attached, which also catches a duplicate
    // added on restore.
    private fun MainActivity.videoFragment() = supportFragmentManager.fragments.single { it is VideoFragment }

    private fun MainActivity.select(itemId: Int) {
        findViewById<BottomNavigationView>(R.id.navigation)!!.selectedItemId = itemId
        // Runs whatever the selection queued on the main looper before the caller asserts, without
        // moving the clock.
        idleFor(0)
    }

    @Test
    fun startShowsTheRadioScreenAndAsksForNotifications() {
        val activity = launchMainActivity().get()

        assertEquals(activity.getString(R.string.title_home), activity.supportActionBar!!.title)
        assertTrue(activity.radioFragment.isVisible)
        // Both screens are added at start and the video one is only hidden, which lets the next
        // test get the same instance back.
        assertTrue(activity.videoFragment().isAdded && activity.videoFragment().isHidden)
        assertTrue(activity.findViewById<BottomNavigationView>(R.id.navigation)!!.isShown)
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS),
            shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
    }

    @Test
    fun tabsSwitchScreensWithoutRecreatingThem() {
        val activity = launchMainActivity().get()
        val video = activity.videoFragment()

        activity.select(R.id.navigation_video)
        // Selecting the same tab twice must change nothing: title, visibility and portrait
        // orientation read as after one selection.
        activity.select(R.id.navigation_video)
        assertEquals(activity.getString(R.string.title_dashboard), activity.supportActionBar!!.title)
        assertTrue(video.isVisible && activity.radioFragment.isHidden)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)

        activity.select(R.id.navigation_radio)
        assertEquals(activity.getString(R.string.title_home), activity.supportActionBar!!.title)
        assertTrue(activity.radioFragment.isVisible && video.isHidden)
        // assertSame proves that the switch reused the existing fragment rather than making a new
        // one.
        assertSame(video, activity.videoFragment())
    }

    @Test
    fun rotationIsHandledByTheActivityItself() {
        val controller = launchMainActivity()
        val activity = controller.get()
        val landscape = Configuration(activity.resources.configuration)
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE

        // Robolectric recreates the activity unless its manifest entry declares this change
        // handled; the assertSame below tells the two apart.
        controller.configurationChange(landscape)

        assertSame(activity, controller.get())
        assertEquals(2, activity.supportFragmentManager.fragments.size)
        assertTrue(ShadowLog.getLogsForTag("TAG").any { it.msg == "LANDSCAPE" })
    }

    @Test
    fun recreationFromSavedStateKeepsOneOfEachScreenAndTheShownTab() {
        val state = Bundle()
        val first = launchMainActivity()
        first.get().select(R.id.navigation_video)
        first.pause().stop().saveInstanceState(state)

        // Built from the saved Bundle, so the restored fragments and the new activity's own setup
        // must together leave one copy of each screen.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup(state).get()

        assertEquals(2, activity.supportFragmentManager.fragments.size)
        assertTrue(activity.videoFragment().isVisible && activity.radioFragment.isHidden)
        assertEquals(activity.getString(R.string.title_dashboard), activity.supportActionBar!!.title)
        activity.select(R.id.navigation_radio)
        assertTrue(activity.radioFragment.isVisible && activity.videoFragment().isHidden)
    }

    @Test
    fun videoButtonStartsTheRadioAndOpensFullscreenVideo() {
        val activity = launchMainActivity().get()
        activity.select(R.id.navigation_video)

        activity.findViewById<Button>(R.id.button_video)!!.performClick()

        // The click reaches the activity through the delegate, which starts StreamingService; the
        // fragment then opens FullscreenActivity.
        assertEquals(StreamingService::class.java.name, shadowOf(activity).nextStartedService.component!!.className)
        assertEquals(FullscreenActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}

package com.zalvitix.antenaunoav

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.zalvitix.antenaunoav.databinding.ActivityFullscreenBinding

/**
 * A full-screen activity that shows and hides the system UI (i.e.
 * status bar and navigation/system bar) with user interaction.
 */
class FullscreenActivity : AppCompatActivity() {
    private lateinit var binding: ActivityFullscreenBinding

    private var mVisible: Boolean = false
    /**
     * All show and hide steps post to this one handler, so each path can cancel the other's
     * pending step.
     */
    private val mHideHandler = Handler()
    /**
     * Second half of hide(). It runs UI_ANIMATION_DELAY ms after the action bar is hidden, and
     * show() cancels it if it comes first.
     */
    private val mHidePart2Runnable = Runnable {
        // Delayed removal of status and navigation bar
        binding.fullscreenContent.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LOW_PROFILE or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
    }
    /**
     * Second half of show(). It shows the action bar UI_ANIMATION_DELAY ms after the system bars
     * return, and hide() cancels it.
     */
    private val mShowPart2Runnable = Runnable {
        // Delayed display of UI elements
        supportActionBar?.show()
    }

    private val mHideRunnable = Runnable {
        hide()
    }

    /**
     * Touch listener that delays hiding the system UI.
     */
    private val mDelayHideTouchListener = View.OnTouchListener { _, _ ->
        if (AUTO_HIDE) {
            delayedHide(AUTO_HIDE_DELAY_MILLIS)
        }
        // Returning false leaves the touch unconsumed, so the view's own click handling still
        // runs.
        false
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityFullscreenBinding.inflate(layoutInflater)
        setContentView(binding.root)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The activity starts as visible, so the first toggle() or scheduled hide takes the hide
        // path.
        mVisible = true

        // Set up the user interaction to manually show or hide the system UI.
        binding.fullscreenContent.setOnClickListener {
            toggle()
        }
        binding.fullscreenContent.setOnTouchListener(mDelayHideTouchListener)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Trigger the initial hide() shortly after the activity has been
        // created.
        delayedHide(100)
    }

    private fun toggle() {
        if (mVisible) {
            hide()
        } else {
            show()
        }
    }

    private fun hide() {
        // Hide UI first
        supportActionBar?.hide()
        mVisible = false

        // Schedule a runnable to remove the status and navigation bar after a delay
        mHideHandler.removeCallbacks(mShowPart2Runnable)
        // The pending show step is cancelled first; otherwise the action bar could reappear 300 ms
        // after being hidden.
        mHideHandler.postDelayed(mHidePart2Runnable, UI_ANIMATION_DELAY.toLong())
    }

    private fun show() {
        // Show the system bar
        binding.fullscreenContent.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        mVisible = true

        // Schedule a runnable to display UI elements after a delay
        mHideHandler.removeCallbacks(mHidePart2Runnable)
        // The pending hide step is cancelled first; otherwise the bars could be hidden again 300
        // ms after being shown.
        mHideHandler.postDelayed(mShowPart2Runnable, UI_ANIMATION_DELAY.toLong())
    }

    /**
     * Schedules a call to hide() in delay milliseconds, canceling any
     * previously scheduled calls.
     */
    private fun delayedHide(delayMillis: Int) {
        // Removing first keeps at most one pending hide, so each call restarts the countdown. For
        // example, calls at 0 ms and 2000 ms with a 3000 ms delay hide once, at 5000 ms.
        mHideHandler.removeCallbacks(mHideRunnable)
        mHideHandler.postDelayed(mHideRunnable, delayMillis.toLong())
    }

    override fun onStart() {
        super.onStart()
        // This runs on every start, so the video view is set up again each time the activity
        // returns to the foreground.
        binding.fullscreenvideoview
            .videoUrl("https://stream.example:3578/live/station.m3u8")
            .addSeekBackwardButton()
            .addSeekForwardButton()
            .enableAutoStart();
    }

    companion object {
        /**
         * Whether or not the system UI should be auto-hidden after
         * [AUTO_HIDE_DELAY_MILLIS] milliseconds.
         */
        private const val AUTO_HIDE = true

        /**
         * If [AUTO_HIDE] is set, the number of milliseconds to wait after
         * user interaction before hiding the system UI.
         */
        private const val AUTO_HIDE_DELAY_MILLIS = 3000

        /**
         * Delay between UI widget updates and a change of the status
         * and navigation bar.
         */
        private const val UI_ANIMATION_DELAY = 300
    }
}

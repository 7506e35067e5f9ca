/*
 * Stand-in for the FullscreenVideoView library, which no registry here serves: only the members
 * that FullscreenActivity calls, each handing the real work to android.widget.VideoView.
 */
package bg.devlabs.fullscreenvideoview

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.Gravity
import android.widget.Button
import android.widget.FrameLayout
import android.widget.VideoView

/**
 * Only a full-size VideoView and, when requested, two bottom seek buttons are drawn here; no
 * play/pause control or fullscreen toggle appears, unlike the library's own view, whose controller
 * shows them.
 */
class FullscreenVideoView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val videoView = VideoView(context)
    private var seekBackwardButton: Button? = null
    private var seekForwardButton: Button? = null

    init {
        addView(videoView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
    }

    fun videoUrl(url: String): FullscreenVideoView {
        videoView.setVideoURI(Uri.parse(url))
        return this
    }

    fun addSeekBackwardButton(): FullscreenVideoView {
        seekBackwardButton = seekBackwardButton ?: seekButton("-10 s", Gravity.START, -SEEK_STEP_MILLIS)
        return this
    }

    fun addSeekForwardButton(): FullscreenVideoView {
        seekForwardButton = seekForwardButton ?: seekButton("+10 s", Gravity.END, SEEK_STEP_MILLIS)
        return this
    }

    fun enableAutoStart(): FullscreenVideoView {
        videoView.setOnPreparedListener { videoView.start() }
        return this
    }

    private fun seekButton(label: String, side: Int, step: Int): Button {
        val button = Button(context)
        button.text = label
        button.setOnClickListener { videoView.seekTo(maxOf(0, videoView.currentPosition + step)) }
        addView(button, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, side or Gravity.BOTTOM))
        return button
    }

    companion object {
        private const val SEEK_STEP_MILLIS = 10000
    }
}

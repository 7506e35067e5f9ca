/*
 * One callback that hands a VideoFragment to its implementer to toggle playback.
 */
package com.zalvitix.antenaunoav

interface VideoFragmentDelegate {
    fun playPauseVideo(fragment: VideoFragment);
}

/*
 * Host callbacks RadioFragment uses to ask for playback changes.
 */
package com.zalvitix.antenaunoav

interface RadioFragmentDelegate {
    fun play(fragment: RadioFragment)
    fun pause(fragment: RadioFragment)
}

/*
 * Wraps the inflated radio layout: the constructor looks up the play/pause button, its progress
 * bar and the link and contact buttons once. A missing required id therefore fails at inflation
 * with a NullPointerException rather than at first use.
 */
package com.zalvitix.antenaunoav.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import com.zalvitix.antenaunoav.R

/**
 * View binding for layout fragment_radio, as the binding generator makes it. buttonPrivacidad is
 * nullable: a layout variant may leave that button out.
 */
class FragmentRadioBinding private constructor(val root: LinearLayout) {
    val buttonPlayPauseRadio: Button = root.findViewById<Button>(R.id.button_play_pause_radio)!!
    val progressBarRadio: ProgressBar = root.findViewById<ProgressBar>(R.id.progress_bar_radio)!!
    val buttonFacebook: Button = root.findViewById<Button>(R.id.button_facebook)!!
    val buttonLogo: Button = root.findViewById<Button>(R.id.button_logo)!!
    val buttonTwitter: Button = root.findViewById<Button>(R.id.button_twitter)!!
    val buttonContact: Button = root.findViewById<Button>(R.id.button_contact)!!
    /**
     * Without !!, a missing view gives null here instead of throwing, so a listener can only be
     * set after a null check.
     */
    val buttonPrivacidad: Button? = root.findViewById(R.id.button_privacidad)

    companion object {
        fun inflate(inflater: LayoutInflater): FragmentRadioBinding {
            return inflate(inflater, null, false)
        }

        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentRadioBinding {
            // Inflated unattached and added by hand, so root is always the layout's own
            // LinearLayout, even when a parent is passed.
            val root = inflater.inflate(R.layout.fragment_radio, parent, false)
            if (attachToParent) {
                parent?.addView(root)
            }
            return FragmentRadioBinding(root as LinearLayout)
        }
    }
}

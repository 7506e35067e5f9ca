/*
 * Wraps the inflated fullscreen layout in typed fields: inflate builds the view tree and, if
 * asked, adds it to a parent. The player is looked up once, at construction, and a missing id
 * fails there with a NullPointerException.
 */
package com.zalvitix.antenaunoav.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import bg.devlabs.fullscreenvideoview.FullscreenVideoView
import com.zalvitix.antenaunoav.R

/**
 * View binding for layout activity_fullscreen, as the binding generator makes it; the root is
 * fullscreen_content itself.
 */
class ActivityFullscreenBinding private constructor(val root: FrameLayout) {
    val fullscreenContent: FrameLayout = root
    val fullscreenvideoview: FullscreenVideoView = root.findViewById<FullscreenVideoView>(R.id.fullscreenvideoview)!!

    companion object {
        fun inflate(inflater: LayoutInflater): ActivityFullscreenBinding {
            return inflate(inflater, null, false)
        }

        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityFullscreenBinding {
            // Inflating unattached and adding by hand keeps root the layout's own top view, which
            // the cast below requires to be a FrameLayout.
            val root = inflater.inflate(R.layout.activity_fullscreen, parent, false)
            if (attachToParent) {
                parent?.addView(root)
            }
            return ActivityFullscreenBinding(root as FrameLayout)
        }
    }
}

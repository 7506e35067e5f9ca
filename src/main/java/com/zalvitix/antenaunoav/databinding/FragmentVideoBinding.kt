/*
 * Wraps the inflated video layout, whose only looked-up view is the button VideoFragment listens
 * to. inflate adds the root to parent only when attachToParent is true, and a missing button id
 * throws at construction.
 */
package com.zalvitix.antenaunoav.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import com.zalvitix.antenaunoav.R

/**
 * View binding for layout fragment_video, as the binding generator makes it.
 */
class FragmentVideoBinding private constructor(val root: FrameLayout) {
    val buttonVideo: Button = root.findViewById<Button>(R.id.button_video)!!

    companion object {
        fun inflate(inflater: LayoutInflater): FragmentVideoBinding {
            return inflate(inflater, null, false)
        }

        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentVideoBinding {
            val root = inflater.inflate(R.layout.fragment_video, parent, false)
            if (attachToParent) {
                parent?.addView(root)
            }
            // The cast fails if the layout's top view is not a FrameLayout.
            return FragmentVideoBinding(root as FrameLayout)
        }
    }
}

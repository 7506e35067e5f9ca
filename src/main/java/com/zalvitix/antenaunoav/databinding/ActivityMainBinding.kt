/*
 * Wraps the inflated main layout: inflate builds it and, if asked, adds it to a parent. The
 * constructor looks up the fragment container and the bottom navigation bar once, throwing a
 * NullPointerException if either id is missing.
 */
package com.zalvitix.antenaunoav.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.zalvitix.antenaunoav.R

/**
 * View binding for layout activity_main, as the binding generator makes it.
 */
class ActivityMainBinding private constructor(val root: LinearLayout) {
    val container: FrameLayout = root.findViewById<FrameLayout>(R.id.container)!!
    val navigation: BottomNavigationView = root.findViewById<BottomNavigationView>(R.id.navigation)!!

    companion object {
        fun inflate(inflater: LayoutInflater): ActivityMainBinding {
            return inflate(inflater, null, false)
        }

        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityMainBinding {
            val root = inflater.inflate(R.layout.activity_main, parent, false)
            if (attachToParent) {
                parent?.addView(root)
            }
            // Throws ClassCastException if the layout's top view is not a LinearLayout.
            return ActivityMainBinding(root as LinearLayout)
        }
    }
}

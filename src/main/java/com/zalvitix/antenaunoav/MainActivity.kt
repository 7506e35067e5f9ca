/*
 * Hosts a radio tab and a video tab as two fragments in one container, switched by hiding one and
 * showing the other. Radio button taps reach play and pause through the delegate methods, and both
 * run the same toggle: a running StreamingService is unbound and stopped; otherwise it is bound,
 * started in the foreground, and the fragment shows a spinner until the connection reports the
 * prepare result.
 */
package com.zalvitix.antenaunoav

import android.Manifest
import android.app.ActivityManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.zalvitix.antenaunoav.databinding.ActivityMainBinding

class MainActivity : AppCompatActivity(), VideoFragmentDelegate, RadioFragmentDelegate {
    private lateinit var binding: ActivityMainBinding
    lateinit var myService: StreamingService
    /**
     * Public so the service connection can update the radio UI; replaced in onCreate by the
     * restored instance when the activity is recreated.
     */
    var radioFragment = RadioFragment.newInstance()
    private var videoFragment = VideoFragment.newInstance()
    private var actualFragment: Fragment = radioFragment
    lateinit var serviceIntent: Intent
    lateinit var toolbar:ActionBar

    /**
     * Returning true marks the tapped item as selected, and any other item id returns false. A
     * transaction is committed only when the tab actually changes, so tapping the current tab
     * again does nothing visible.
     */
    private val navigationViewBehaviour : BottomNavigationView.OnNavigationItemSelectedListener = BottomNavigationView.OnNavigationItemSelectedListener {
        when (it.itemId) {
            R.id.navigation_radio -> {
                if(actualFragment != radioFragment) {
                    toolbar.setTitle(R.string.title_home)
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    supportFragmentManager.beginTransaction().hide(actualFragment).show(radioFragment).commit();
                }
                actualFragment = radioFragment
                return@OnNavigationItemSelectedListener true
            }
            R.id.navigation_video -> {
                if(actualFragment != videoFragment) {
                    toolbar.setTitle(R.string.title_dashboard)
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    supportFragmentManager.beginTransaction().hide(actualFragment).show(videoFragment).commit();
                }
                actualFragment = videoFragment
                return@OnNavigationItemSelectedListener true
            }
        }
        false
    }

    /**
     * Registered as a field because the activity result API must be registered before the activity
     * reaches STARTED.
     */
    private val notificationPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted: Boolean ->

    }

    private val serviceConnection = MainActivityServiceConnection(this)

    // Whether serviceConnection is currently bound
    private var serviceBound = false

    /**
     * Goes through pauseRadio, which calls back into pause below, so the video player reaches the
     * same service toggle that the radio button uses.
     */
    override fun playPauseVideo(fragment: VideoFragment) {
        radioFragment.pauseRadio()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        checkAndRequestNotificationPermission()

        serviceIntent = Intent(this, StreamingService::class.java)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        toolbar = supportActionBar!!
        toolbar.setTitle(R.string.title_home)

        // On a fresh start, video is added first and radio second, in a transaction that also
        // hides video. The radio tab then shows, matching the initial value of actualFragment.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.container, videoFragment, "video").commit();
        }
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.container, radioFragment, "radio").hide(videoFragment).commit();
        } else {
            // A recreated activity takes back the fragments that the FragmentManager restored,
            // and the tab that was shown with them.
            radioFragment = supportFragmentManager.findFragmentByTag("radio") as RadioFragment
            videoFragment = supportFragmentManager.findFragmentByTag("video") as VideoFragment
            actualFragment = if (videoFragment.isHidden) radioFragment else videoFragment
            if (actualFragment == videoFragment) toolbar.setTitle(R.string.title_dashboard)
        }

        binding.navigation.setOnNavigationItemSelectedListener(navigationViewBehaviour)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The flag prevents unbinding a connection that was never bound, which throws. Unbinding
        // here keeps the connection from outliving the destroyed activity.
        if (serviceBound) {
            unbindService(serviceConnection)
            serviceBound = false
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.i("TAG", "LANDSCAPE")
        }
        else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.i("TAG", "PORTRAIT")
        }
    }

    private fun checkAndRequestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.POST_NOTIFICATIONS
                ) ==
                PackageManager.PERMISSION_GRANTED
            ) {
                Log.i("MainActivity", "permission already granted")
            } else {
                notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            }
        }
    }

    /**
     * Play and pause both defer to checkIfServiceRunning, so the action taken depends on whether
     * the service is running, not on which method was called.
     */
    override fun play(fragment: RadioFragment) {
        checkIfServiceRunning()
    }

    override fun pause(fragment: RadioFragment) {
        checkIfServiceRunning()
    }

    /**
     * Matches running services by class name; Integer.MAX_VALUE asks for the whole list rather
     * than a capped count.
     */
    private fun isServiceRunning(serviceClass: Class<out Service>): Boolean {
        val manager: ActivityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.name == service.service.className) {
                return true
            }
        }
        return false
    }

    /**
     * Works as a toggle. A running service is unbound first, because a service bound with
     * BIND_AUTO_CREATE stays alive while bound, so stopService alone would not end it. Otherwise
     * the service is both bound, so the connection can attach the prepare listener, and started,
     * so it outlives the binding.
     */
    private fun checkIfServiceRunning() {
        if(isServiceRunning(StreamingService::class.java)) {
            if (serviceBound) {
                unbindService(serviceConnection)
                serviceBound = false
            }
            stopService(serviceIntent)
            radioFragment.hideProgress()
            radioFragment.showPlayButton()
        } else {
            bindService(Intent(this, StreamingService::class.java), serviceConnection, Context.BIND_AUTO_CREATE)
            serviceBound = true
            startForegroundService(serviceIntent)
            radioFragment.showPauseButton()
            radioFragment.showProgress()
        }
    }

}

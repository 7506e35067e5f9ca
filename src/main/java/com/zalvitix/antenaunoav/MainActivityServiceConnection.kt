/*
 * Links MainActivity to the bound StreamingService. On connect it stores the service on the
 * activity and then either starts playback or, if play was already called, re-attaches the prepare
 * listener. The listener's result hides the radio spinner.
 */
package com.zalvitix.antenaunoav

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import android.widget.Toast

class MainActivityServiceConnection(private val activity:MainActivity):
    ServiceConnection {
    override fun onServiceConnected(className: ComponentName?, service: IBinder?) {
        // The cast throws if the binder is not the service's own binder type.
        val binder = service as StreamingService.MyServiceBinder
        activity.myService = binder.getService()
        if(!activity.myService.isPlayCalled) {
            activity.myService.playMediaPlayer(PreparedListener{
                processResult(it)
            })
        } else {
            activity.myService.setListener(PreparedListener{
                    processResult(it)
            })
        }
        if(activity.myService.isLoading) {
            activity.radioFragment.showProgress()
        }
    }

    /**
     * Always clears the spinner; only a failed prepare also shows an error toast.
     */
    fun processResult(prepareOk: Boolean) {
        activity.radioFragment.hideProgress()
        if(!prepareOk) {
            Toast.makeText(activity.applicationContext,
                activity.getString(R.string.media_error_io),
                Toast.LENGTH_SHORT).show()
        }
    }

    override fun onServiceDisconnected(componentName: ComponentName?) {
        activity.stopService(activity.serviceIntent)
    }

}

/*
 * Robolectric tests of the radio screen's buttons: four open web addresses with ACTION_VIEW, and
 * the contact button calls only when CALL_PHONE is held or granted in answer to its request. Each
 * test launches MainActivity with notifications already granted. startedCalls drains the started
 * intents, and answerCallPermission feeds a chosen answer back in.
 */
package com.zalvitix.antenaunoav

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.widget.Button
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RadioFragmentTest {
    // Notifications were allowed on an earlier start: the phone answers one request at a time.
    private val application = RuntimeEnvironment.getApplication().also {
        // Granting before launch keeps the launch from leaving its own request as
        // lastRequestedPermission, which answerCallPermission reads.
        shadowOf(it).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
    }
    private val activity = launchMainActivity().get()
    private val call = listOf(Uri.parse("tel:+15555550100"))

    /**
     * The sequence ends at the first null, so each call empties the started-activity queue and a
     * later call sees only newer starts.
     */
    private fun startedCalls() = generateSequence { shadowOf(activity).nextStartedActivity }
        .filter { it.action == Intent.ACTION_CALL }.map { it.data }.toList()

    private fun click(id: Int) = activity.findViewById<Button>(id)!!.performClick()

    private fun answerCallPermission(vararg results: Int) {
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CALL_PHONE), request.requestedPermissions.toList())
        // An empty result list models a cancelled dialog, which delivers no permissions either.
        val permissions = if (results.isEmpty()) emptyArray() else request.requestedPermissions
        activity.onRequestPermissionsResult(request.requestCode, permissions, results)
    }

    @Test
    fun linksOpenTheirAddresses() {
        // click uses !!, so this test fails if the layout in use leaves out the privacy button.
        val links = mapOf(
            R.id.button_facebook to "https://www.facebook.com/exampleradio/",
            R.id.button_logo to "https://www.radiostation.example",
            R.id.button_twitter to "https://twitter.com/exampleradio",
            R.id.button_privacidad to "https://www.radiostation.example/privacy")
        for ((id, address) in links) {
            click(id)
            val opened = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, opened.action)
            assertEquals(Uri.parse(address), opened.data)
        }
    }

    @Test
    fun contactCallsWhenCallPhoneIsGranted() {
        shadowOf(application).grantPermissions(Manifest.permission.CALL_PHONE)

        click(R.id.button_contact)

        assertEquals(call, startedCalls())
    }

    @Test
    fun contactAsksForCallPhoneAndCallsOnceGranted() {
        click(R.id.button_contact)
        assertEquals(emptyList<Uri>(), startedCalls())

        answerCallPermission(PackageManager.PERMISSION_GRANTED)

        assertEquals(call, startedCalls())
    }

    @Test
    fun aDeniedOrCancelledRequestOrARationaleCallsNobody() {
        click(R.id.button_contact)
        answerCallPermission(PackageManager.PERMISSION_DENIED)
        click(R.id.button_contact)
        answerCallPermission()
        assertEquals(emptyList<Uri>(), startedCalls())

        // With a rationale to show, a press must make no new request, so the same request object
        // stays the last one.
        val lastRequest = shadowOf(activity).lastRequestedPermission
        shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE, true)
        click(R.id.button_contact)
        assertSame(lastRequest, shadowOf(activity).lastRequestedPermission)
    }
}

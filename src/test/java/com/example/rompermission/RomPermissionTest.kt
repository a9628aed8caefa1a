/*
 * Robolectric tests of RomPermission on a set-up FragmentActivity. check passes only when every
 * listed permission is granted. checkAndRequest either returns true at once, or shows the message
 * in a dialog, requests on confirm and reports the outcome to the callback.
 */
package com.example.rompermission

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Looper
import android.support.v4.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class RomPermissionTest {

    private val camera = arrayOf(Manifest.permission.CAMERA)

    @Test
    fun checkIsTrueOnlyWhenEveryPermissionIsGranted() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        assertFalse(RomPermission.check(activity, camera))
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        assertTrue(RomPermission.check(activity, camera))
        // One ungranted permission in the list makes the whole check false.
        assertFalse(RomPermission.check(activity, camera + Manifest.permission.READ_CONTACTS))
        // With everything already granted, it returns true at once, so no callback is needed.
        assertTrue(RomPermission.checkAndRequest(activity, camera, "needed", null))
    }

    @Test
    fun requestShowsTheMessageThenAsksAndTellsTheCallback() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        var granted: Boolean? = null
        val callback = object : PermissionCallback {
            override fun onResult(success: Boolean) { granted = success }
        }
        // false means a request is under way and the answer comes through the callback.
        assertFalse(RomPermission.checkAndRequest(activity, camera, "needed", callback))
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("needed", shadowOf(dialog).message)
        // Confirming the dialog starts the request, and idling runs any work posted for it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // Robolectric records the last request, so its code can be replayed below.
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(camera.toList(), request.requestedPermissions.toList())
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        // Feeds a granted result back through the activity, and that must reach the callback as
        // true.
        activity.onRequestPermissionsResult(request.requestCode, camera, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals(true, granted)
    }
}

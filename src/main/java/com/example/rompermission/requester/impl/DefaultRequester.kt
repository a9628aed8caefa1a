/*
 * Checks and requests runtime permissions for an Activity or a support Fragment. check looks at
 * each permission, and SYSTEM_ALERT_WINDOW goes through the overridable hasAlertWindowPermission.
 * When a permission is missing, checkAndRequestWithMessage shows a dialog. OK adds a headless
 * RequestFragment to the host, which asks the system; its result runs check again and reports to
 * the callback. Cancel reports false.
 */
package com.example.rompermission.requester.impl

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import com.example.rompermission.PermissionCallback
import com.example.rompermission.requester.PermissionRequester

open class DefaultRequester : PermissionRequester {

    override fun check(host: Any, permissions: Array<String>): Boolean {
        val context = contextOf(host)
        // all is true for an empty array, so no permissions counts as granted.
        return permissions.all {
            // The overlay permission is not a runtime grant, so checkSelfPermission cannot see it;
            // it takes its own path.
            if (it == Manifest.permission.SYSTEM_ALERT_WINDOW) {
                hasAlertWindowPermission(context)
            } else {
                ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
            }
        }
    }

    override fun checkAndRequest(host: Any, permissions: Array<String>, messageResId: Int,
                                 callback: PermissionCallback?): Boolean {
        // The resource is resolved against the host's context, which can be an Activity or the
        // fragment's context.
        return checkAndRequestWithMessage(host, permissions, contextOf(host).getString(messageResId), callback)
    }

    override fun checkAndRequestWithMessage(host: Any, permissions: Array<String>, message: String,
                                            callback: PermissionCallback?): Boolean {
        // When everything is granted, no dialog appears and the callback is never called.
        if (check(host, permissions)) return true
        AlertDialog.Builder(contextOf(host))
                .setMessage(message)
                .setPositiveButton(android.R.string.ok) { _, _ -> request(host, permissions, callback) }
                .setNegativeButton(android.R.string.cancel) { _, _ -> callback?.onResult(false) }
                .show()
        // false only means the answer comes later, through the callback or not at all if the
        // dialog is dismissed without a button.
        return false
    }

    open fun hasAlertWindowPermission(context: Context): Boolean {
        // Before M the overlay permission is granted at install, so this returns true; from M on,
        // Settings.canDrawOverlays decides. Subclasses override this for other ROMs.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context)
    }

    /**
     * Asks through a fragment without a view, added to the host, that gets the result.
     */
    private fun request(host: Any, permissions: Array<String>, callback: PermissionCallback?) {
        // Any host that is neither a FragmentActivity nor a support Fragment fails the cast and
        // throws ClassCastException.
        val manager = (host as? FragmentActivity)?.supportFragmentManager
                ?: (host as Fragment).childFragmentManager
        val fragment = RequestFragment()
        // The result runs check again instead of reading grantResults, so SYSTEM_ALERT_WINDOW is
        // judged by its own rule. The fragment is also removed here, so each request leaves no
        // fragment behind.
        fragment.onResult = {
            manager.beginTransaction().remove(fragment).commitAllowingStateLoss()
            callback?.onResult(check(host, permissions))
        }
        // commitNow attaches the fragment at once; a fragment that is not attached cannot call
        // requestPermissions.
        manager.beginTransaction().add(fragment, RequestFragment::class.java.name).commitNow()
        fragment.requestPermissions(permissions, REQUEST_CODE)
    }

    /**
     * An Activity is itself a Context; anything else must be a support Fragment, whose
     * requireContext throws if it is not attached.
     */
    private fun contextOf(host: Any): Context = host as? Context ?: (host as Fragment).requireContext()

    class RequestFragment : Fragment() {
        internal var onResult: (() -> Unit)? = null

        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>,
                                                grantResults: IntArray) {
            // Results with any other request code are ignored.
            if (requestCode == REQUEST_CODE) onResult?.invoke()
        }
    }

    companion object {
        /**
         * Every RequestFragment shares this request code, and onRequestPermissionsResult matches
         * against it.
         */
        private const val REQUEST_CODE = 0x5250
    }
}

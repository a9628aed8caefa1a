/*
 * Declares the contract for checking runtime permissions and asking for them.
 */
package com.example.rompermission.requester

import com.example.rompermission.PermissionCallback

/**
 * The host is an Activity or a support Fragment.
 */
interface PermissionRequester {

    /**
     * True when every permission is granted.
     */
    fun check(host: Any, permissions: Array<String>): Boolean

    /**
     * True at once when granted; otherwise shows the message, asks for the permissions and tells
     * the callback whether they were granted.
     */
    fun checkAndRequest(host: Any, permissions: Array<String>, messageResId: Int,
                        callback: PermissionCallback?): Boolean

    /**
     * Behaves like checkAndRequest, but shows the given text instead of reading a string resource.
     */
    fun checkAndRequestWithMessage(host: Any, permissions: Array<String>, message: String,
                                   callback: PermissionCallback?): Boolean
}

/*
 * Static entry points, also callable from Java, that check or request permissions for a host
 * object. Each call reads the ROM description from RomIdentifier, asks the shared factory for a
 * matching requester, and forwards its arguments unchanged.
 */
package com.example.rompermission

import com.example.rompermission.factory.PermissionRequesterFactory

object RomPermission {
    @JvmStatic
    fun check(host: Any, permissions: Array<String>): Boolean {
        val romInfo = RomIdentifier.romInfo
        val permissionRequester =
            PermissionRequesterFactory.instance.getPermissionRequester(romInfo)
        // The factory's result is nullable, so a null requester throws NullPointerException here.
        return permissionRequester!!.check(host, permissions)
    }

    @JvmStatic
    fun checkAndRequest(host: Any, permissions: Array<String>,
                        messageResId: Int, callback: PermissionCallback?): Boolean {
        val romInfo = RomIdentifier.romInfo
        val permissionRequester =
            PermissionRequesterFactory.instance.getPermissionRequester(romInfo)
        return permissionRequester!!.checkAndRequest(host, permissions, messageResId,
            callback)
    }

    /**
     * Takes a message string rather than a resource id and routes to checkAndRequestWithMessage.
     */
    @JvmStatic
    fun checkAndRequest(host: Any, permissions: Array<String>,
                        message: String, callback: PermissionCallback?): Boolean {
        val romInfo = RomIdentifier.romInfo
        val permissionRequester =
            PermissionRequesterFactory.instance.getPermissionRequester(romInfo)
        return permissionRequester!!.checkAndRequestWithMessage(host, permissions,
            message, callback)
    }
}

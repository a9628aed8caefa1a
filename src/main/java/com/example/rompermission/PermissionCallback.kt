/*
 * Single-method callback that receives a Boolean success-or-failure result.
 */
package com.example.rompermission

interface PermissionCallback {
    fun onResult(success: Boolean)
}

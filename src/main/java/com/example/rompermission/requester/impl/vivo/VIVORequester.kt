package com.example.rompermission.requester.impl.vivo

import com.example.rompermission.requester.impl.RomRequester

/**
 * VIVO 4.x asks AppOpsManager for the floating window permission, as RomRequester does.
 */
class VIVORequester : RomRequester()

/*
 * MIUI requesters for versions V5 to V8. Each one inherits RomRequester without changes.
 */
package com.example.rompermission.requester.impl.miui

import com.example.rompermission.requester.impl.RomRequester

/**
 * MIUI V5 to V8 ask AppOpsManager for the floating window permission, as RomRequester does.
 */
class MIUIV5Requester : RomRequester()

/**
 * Behaves exactly like MIUIV5Requester.
 */
class MIUIV6Requester : RomRequester()

class MIUIV7Requester : RomRequester()

class MIUIV8Requester : RomRequester()

/*
 * Factories for EMUI and Flyme that pick a permission requester for a ROM version; both always
 * give a RomRequester.
 */
package com.example.rompermission.factory.impl

import com.example.rompermission.factory.RomRequesterFactory
import com.example.rompermission.requester.impl.DefaultRequester
import com.example.rompermission.requester.impl.RomRequester

/**
 * EMUI, whatever its version, asks AppOpsManager.
 */
class EmuiRequester : RomRequesterFactory() {
    /**
     * romVersion is ignored, and every call returns a new instance.
     */
    override fun getRequester(romVersion: String): DefaultRequester = RomRequester()
}

/**
 * Flyme, whatever its version, asks AppOpsManager.
 */
class FlymeRequester : RomRequesterFactory() {
    override fun getRequester(romVersion: String): DefaultRequester = RomRequester()
}

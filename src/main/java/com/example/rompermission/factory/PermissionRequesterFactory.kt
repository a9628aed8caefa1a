/*
 * Maps a RomInfo to a permission requester by dispatching on its ROM type. One eagerly created
 * instance is shared through the companion object. Each lookup builds fresh factory and requester
 * objects rather than caching them.
 */
package com.example.rompermission.factory

import com.example.rompermission.requester.PermissionRequester
import com.example.rompermission.util.RomInfo
import com.example.rompermission.util.RomType
import com.example.rompermission.factory.impl.EmuiRequester
import com.example.rompermission.factory.impl.FlymeRequester
import com.example.rompermission.factory.impl.MIUIRequesterFactory
import com.example.rompermission.factory.impl.VIVORequesterFactory
import com.example.rompermission.requester.impl.DefaultRequester

class PermissionRequesterFactory private constructor() {

    fun getPermissionRequester(romInfo: RomInfo): PermissionRequester? {
        var requester: PermissionRequester? = null
        // MIUI, VIVO, EMUI and FLYME go to a per-ROM factory that picks a requester from the
        // version string; a type matched by no branch leaves the result null.
        when (romInfo.romType) {
            RomType.MIUI -> {
                requester = MIUIRequesterFactory().getRequester(romInfo.romVersion)
            }
            RomType.VIVO -> {
                requester = VIVORequesterFactory().getRequester(romInfo.romVersion)
            }
            RomType.EMUI -> {
                requester = EmuiRequester().getRequester(romInfo.romVersion)
            }
            RomType.FLYME -> {
                requester = FlymeRequester().getRequester(romInfo.romVersion)
            }
            // RomIdentifier always reports OTHER, so calls from RomPermission take this branch and
            // get a new DefaultRequester each time.
            RomType.OTHER -> requester = DefaultRequester()
        }
        return requester
    }

    companion object {
        val instance = PermissionRequesterFactory()
    }
}

package com.example.rompermission

import com.example.rompermission.util.RomInfo
import com.example.rompermission.util.RomType

object RomIdentifier {

    // Always reports the ROM as OTHER, so the default requester is used.
    val romInfo: RomInfo
        get() {
            // A new RomInfo is built on every read, so changes to a returned instance never
            // persist.
            val romInfo = RomInfo()
            romInfo.romType = RomType.OTHER
            return romInfo
        }
}

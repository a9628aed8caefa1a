/*
 * Maps a ROM version string to a requester subclass by testing version ranges with the inherited
 * isBetween. It falls back to a plain DefaultRequester when no range matches.
 */
package com.example.rompermission.factory.impl

import com.example.rompermission.factory.RomRequesterFactory
import com.example.rompermission.requester.impl.DefaultRequester
import com.example.rompermission.requester.impl.miui.MIUIV5Requester
import com.example.rompermission.requester.impl.miui.MIUIV6Requester
import com.example.rompermission.requester.impl.miui.MIUIV7Requester
import com.example.rompermission.requester.impl.miui.MIUIV8Requester

class MIUIRequesterFactory: RomRequesterFactory() {

    override fun getRequester(romVersion:String): DefaultRequester {

        // Branches are tested top to bottom and the first match wins, so a version accepted by two
        // adjacent ranges gets the newer requester.
        return when {
            isBetween("V8","V10",romVersion) -> MIUIV8Requester()
            isBetween("V7","V8",romVersion) -> MIUIV7Requester()
            isBetween("V6","V7",romVersion) -> MIUIV6Requester()
            isBetween("V5","V6",romVersion) -> MIUIV5Requester()
            else -> DefaultRequester()
        }
    }
}
